/*
 * Shows a full-screen control panel dialog that reads and writes screen brightness and media
 * volume, shows the app version, IP address and serial number, and opens system settings screens
 * or further dialogs from its rows. While it is showing, the connection badge is refreshed from
 * two sources: a main-thread poll every two seconds that reads the shared web socket client, and
 * local broadcasts for connected, disconnected and error events. Both paths write the same
 * lastSyncTime string and badge views, and dismiss stops both. A folder path picked by the caller
 * comes back through updateMtpFolderPath to the most recently opened connection settings dialog.
 */
package com.mellatix.displaypolposhtml.dialog.controlpanel

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.Window
import android.widget.SeekBar

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.mellatix.displaypolposhtml.R
import com.mellatix.displaypolposhtml.activity.MainActivityKiosk
import com.mellatix.displaypolposhtml.databinding.ActivityControlPanelBinding
import com.mellatix.displaypolposhtml.databinding.DialogSetPinBinding
import com.mellatix.displaypolposhtml.databinding.DialogWifiPinBinding
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.utils.AppUtilsCommon

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// ─────────────────────────────────────────────────────────────────────────────
// ControlPanelDialog
// A full-screen Dialog showing the Control Panel screen.
// Open it with:  ControlPanelDialog(context, onUsbMtpBrowseRequested = { ... }).show()
//
// When the connection settings request USB/MTP folder browsing, the supplied
// lambda is called. The caller should let the user pick a folder and then
// hold a reference and call dialog.updateMtpFolderPath(path).
// ─────────────────────────────────────────────────────────────────────────────
class ControlPanelDialog(
    context: Context,
    /** Forwarded to ConnectionSettingsDialog for USB/MTP folder browsing. */
    private val onUsbMtpBrowseRequested: () -> Unit
) : Dialog(context) {

    /**
     * Set in onCreate; any method that touches views must run after it, which holds for the
     * listeners, poll and receiver since they are attached or started there.
     */
    private lateinit var binding: ActivityControlPanelBinding
    private lateinit var audioManager: AudioManager

    /**
     * Holds only the latest connection settings dialog opened from this panel, so a path passed to
     * updateMtpFolderPath reaches that one. It stays null until the connectivity row is tapped.
     */
    private var connectionSettingsDialog: ConnectionSettingsDialog? = null
    /**
     * Bound to the main looper, so the poll runs on the UI thread and may update views directly.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // ── TMS live status ───────────────────────────────────────────────────────
    private var lastSyncTime: String = "Never"

    /**
     * Re-posts itself after each run, so once started it repeats every 2000 ms until dismiss
     * removes it. lastSyncTime, declared just above, starts as the sentinel "Never", which
     * refreshTmsStatus and updateTmsBadge both test.
     */
    private val statusPollRunnable = object : Runnable {
        override fun run() {
            refreshTmsStatus()
            mainHandler.postDelayed(this, 2000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = ActivityControlPanelBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Full-screen appearance
        window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(Color.TRANSPARENT))
        // Applied after setContentView so the dialog fills the screen rather than wrapping its
        // content; the transparent background lets the layout's own background show instead of the
        // default dialog frame.
        window?.setLayout(
            android.view.WindowManager.LayoutParams.MATCH_PARENT,
            android.view.WindowManager.LayoutParams.MATCH_PARENT
        )

        binding.toolbar.setNavigationOnClickListener { dismiss() }

        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // These run after binding is inflated and audioManager is set, because setupVolume reads
        // audioManager.
        setupBrightness()
        setupVolume()
        setupRowClicks()
        populateDeviceInfo()

        // Register for TMS socket status broadcasts
        LocalBroadcastManager.getInstance(context).registerReceiver(
            tmsEventReceiver,
            IntentFilter().apply {
                // These action strings must match the sender's exactly, and tmsEventReceiver
                // compares against the same literals.
                addAction("com.mellatix.eventum.WS_CONNECTED")
                addAction("com.mellatix.eventum.WS_DISCONNECTED")
                addAction("com.mellatix.eventum.WS_ERROR")
            }
        )

        // Start polling
        mainHandler.post(statusPollRunnable)
    }

    /**
     * Without removing the callback, the self-posting runnable would keep running and writing to
     * views after the dialog closes. The receiver is unregistered here to match the registration
     * made in onCreate.
     */
    override fun dismiss() {
        mainHandler.removeCallbacks(statusPollRunnable)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(tmsEventReceiver)
        super.dismiss()
    }

    // ── Called by the Activity after the MTP folder is picked ─────────────────
    fun updateMtpFolderPath(path: String) {
        // Does nothing if no connection settings dialog has been opened yet.
        connectionSettingsDialog?.updateMtpFolderPath(path)
    }

    // ── TMS live status ───────────────────────────────────────────────────────
    private val tmsEventReceiver = object : BroadcastReceiver() {
        // Each connect event sets lastSyncTime to the current time. Disconnect and error events
        // leave the last time in place, so the offline badge can still show when the last
        // connection happened.
        override fun onReceive(ctx: Context, intent: Intent) {
            when (intent.action) {
                "com.mellatix.eventum.WS_CONNECTED" -> { lastSyncTime = currentTime(); updateTmsBadge(true) }
                "com.mellatix.eventum.WS_DISCONNECTED",
                "com.mellatix.eventum.WS_ERROR"      -> updateTmsBadge(false)
            }
        }
    }

    /**
     * The client counts as live only when it exists and is open; a null client reads as offline.
     */
    private fun refreshTmsStatus() {
        val live = MainActivityKiosk.webSocketClient?.isOpen == true
        // The poll sets the time only once, on the first live reading, so later polls do not
        // overwrite the time recorded by a connect broadcast.
        if (live && lastSyncTime == "Never") lastSyncTime = currentTime()
        updateTmsBadge(live)
    }

    private fun updateTmsBadge(connected: Boolean) {
        if (connected) {
            binding.tvTmsBadge.text = "CONNECTED"
            binding.tvTmsBadge.setTextColor(android.graphics.Color.parseColor("#00796B"))
            binding.tvTmsBadge.backgroundTintList =
                android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#E0F2F1"))
            // The connected state always shows a time, because both paths that mark it connected
            // set lastSyncTime first.
            binding.tvTmsLastSync.text = "Last synced: $lastSyncTime"
        } else {
            binding.tvTmsBadge.text = "OFFLINE"
            binding.tvTmsBadge.setTextColor(android.graphics.Color.parseColor("#757575"))
            binding.tvTmsBadge.backgroundTintList =
                android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#EEEEEE"))
            // The offline state shows "Not connected" only if no connection has been seen since
            // the dialog was created; otherwise it keeps showing the last sync time.
            binding.tvTmsLastSync.text =
                if (lastSyncTime == "Never") "Not connected" else "Last synced: $lastSyncTime"
        }
    }

    /**
     * Returns a 12-hour clock time, for example 14:05 becomes "02:05 PM" in an English locale,
     * with the AM/PM marker following the default locale.
     */
    private fun currentTime(): String =
        SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date())

    // ── Brightness ────────────────────────────────────────────────────────────
    private fun setupBrightness() {
        // The system value, 0 to 255, is scaled to a 1 to 100 percent. For example, the default of
        // 128 gives 128/255*100 = 50.19, which becomes 50. Any exception while reading the setting
        // falls back to 65.
        val current = try {
            val sys = Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128)
            (sys / 255f * 100).toInt().coerceIn(1, 100)
        } catch (e: Exception) { 65 }

        binding.seekBrightness.progress = current
        binding.tvBrightness.text = "$current%"

        binding.seekBrightness.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(sb: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress 0 is shown and written as 1%, so the screen is never set to brightness
                // 0.
                val pct = progress.coerceAtLeast(1)
                binding.tvBrightness.text = "$pct%"
                if (fromUser) {
                    // Writing system settings needs the user-granted write permission. Without it,
                    // each user change opens the system permission screen for this package instead
                    // of changing brightness.
                    if (Settings.System.canWrite(context)) {
                        // Maps the percent back to 1 to 255, for example 50% gives 127.5, which
                        // becomes 127. A read followed by a write can therefore shift the system
                        // value by one step.
                        val sysVal = (pct / 100f * 255).toInt().coerceIn(1, 255)
                        Settings.System.putInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, sysVal)
                    } else {
                        context.startActivity(
                            Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, android.net.Uri.parse("package:${context.packageName}"))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }
                }
            }
            override fun onStartTrackingTouch(sb: SeekBar) {}
            override fun onStopTrackingTouch(sb: SeekBar) {}
        })
    }

    // ── Volume ────────────────────────────────────────────────────────────────
    private fun setupVolume() {
        val max     = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Uses integer percent of the stream maximum, for example current 7 of max 15 gives 700/15
        // = 46. The max check avoids division by zero.
        val pct     = if (max > 0) (current * 100 / max) else 0

        binding.seekVolume.progress = pct
        binding.tvVolume.text = "$pct%"

        binding.seekVolume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(sb: SeekBar, progress: Int, fromUser: Boolean) {
                binding.tvVolume.text = "$progress%"
                if (fromUser) {
                    // Integer division rounds down: with max 15, 46% gives 690/100 = 6, so the
                    // slider and the real level can differ by up to one step. Passing flags 0
                    // changes the volume without showing the system volume UI.
                    val sysVol = (max * progress / 100)
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, sysVol, 0)
                }
            }
            override fun onStartTrackingTouch(sb: SeekBar) {}
            override fun onStopTrackingTouch(sb: SeekBar) {}
        })
    }

    // ── Row click listeners ───────────────────────────────────────────────────
    private fun setupRowClicks() {
        // The network row is gated by the PIN dialog. The other system settings rows open their
        // screens directly, with FLAG_ACTIVITY_NEW_TASK so the launch also works when the context
        // is not an Activity.
        binding.rowNetwork.setOnClickListener {
            showWifiPinDialog()
        }
        binding.rowBluetooth.setOnClickListener {
            context.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        binding.rowDateTime.setOnClickListener {
            context.startActivity(Intent(Settings.ACTION_DATE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        binding.rowTmsStatus.setOnClickListener {
            TmsServerDialog(context).show()
        }
        binding.rowConnectivity.setOnClickListener {
            showConnectionSettingsDialog()
        }
        binding.rowCatalogue.setOnClickListener {
            // The catalogue dialog gets an empty callback, so whatever it reports back is ignored
            // here.
            CatalogueDialog(context) { }.show()
        }
        binding.rowStatistics.setOnClickListener {
            StatisticsDialog(context).show()
        }
    }

    // ── Device info in appVersion footer ─────────────────────────────────────
    private fun populateDeviceInfo() {
        binding.tvAppVersion.text = AppUtilsCommon.getAppVersion(context)

        // An empty IP or serial number is shown as a dash rather than a blank field.
        val ip = AppUtilsCommon.getIpAddress().ifEmpty { "—" }
        binding.tvIpAddress.text = ip


        // Tap app version 3x within 1.5s → open App Log Viewer
        binding.tvAppVersion.setOnClickListener(object : View.OnClickListener {
            private var tapCount  = 0
            private var lastTapMs = 0L
            override fun onClick(v: View) {
                val now = System.currentTimeMillis()
                // A tap within 1500 ms of the previous tap adds to the count, and any longer gap
                // restarts it at 1. For example, taps at 0, 1000 and 2400 ms reach 3, while taps
                // at 0 and 1600 ms give 1 each time.
                tapCount = if (now - lastTapMs <= 1500L) tapCount + 1 else 1
                lastTapMs = now
                // The count resets to 0 after opening the viewer, so a fourth quick tap starts a
                // new sequence instead of opening a second viewer.
                if (tapCount >= 3) {
                    tapCount = 0
                    com.mellatix.displaypolposhtml.dialog.AppLogViewerDialog(context).show()
                }
            }
        })

        val serial = AppUtilsCommon.getSerialNumber(context).ifEmpty { "—" }
        binding.tvSerialNo.text = serial

        // Tap serial number to copy it to clipboard
        binding.tvSerialNo.setOnClickListener {
            // Copies the displayed value, including the dash when no serial number was found.
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE)
                as android.content.ClipboardManager
            clipboard.setPrimaryClip(
                android.content.ClipData.newPlainText("Serial No", serial)
            )
            android.widget.Toast.makeText(context, "Serial No copied", android.widget.Toast.LENGTH_SHORT).show()
        }
    }

    // ── Settings dialog ───────────────────────────────────────────────────────
    private fun showConnectionSettingsDialog() {
        // A new dialog is created on every tap and replaces the stored reference. The browse
        // callback is passed through to the constructor argument of this panel.
        connectionSettingsDialog = ConnectionSettingsDialog(
            context = context,
            onUsbMtpBrowseCallback = {
                // Forward to the caller of this dialog
                onUsbMtpBrowseRequested.invoke()
            }
        )
        connectionSettingsDialog?.show()
    }

    // ── PIN dialogs ───────────────────────────────────────────────────────────
    private fun showWifiPinDialog() {
        // Uses the saved PIN from preferences, or a built-in default when nothing is saved. The
        // value is read when the dialog opens, so a PIN changed afterwards applies the next time
        // the row is tapped.
        val savedPin = PrefManager.getString(context, "pref_wifi_pin").ifEmpty { "7654" }
        val dlg = android.app.Dialog(context)
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val d = DialogWifiPinBinding.inflate(layoutInflater)
        dlg.setContentView(d.root)
        dlg.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(Color.TRANSPARENT))
        // The dialog is 88% of the screen width, for example 1080 px gives 950 px, and its height
        // wraps its content.
        dlg.window?.setLayout((context.resources.displayMetrics.widthPixels * 0.88).toInt(), android.view.WindowManager.LayoutParams.WRAP_CONTENT)
        d.root.clipToOutline = true
        d.root.background = context.resources.getDrawable(R.drawable.cp_dialog_bg, context.theme)
        d.btnCancel.setOnClickListener { dlg.dismiss() }
        d.tvForgotPin.setOnClickListener { dlg.dismiss(); showSetNewPinDialog() }
        d.btnSubmit.setOnClickListener {
            val entered = d.etPin.text.toString()
            // Only an exact string match opens Wi-Fi settings. A wrong entry keeps the dialog open
            // and shows an error on the field.
            if (entered == savedPin) {
                dlg.dismiss()
                context.startActivity(Intent(android.provider.Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } else {
                d.etPin.error = "Incorrect PIN"
            }
        }
        dlg.show()
    }

    /**
     * Opened from "forgot PIN" after the PIN dialog closes. It saves a new value without asking
     * for the old one.
     */
    private fun showSetNewPinDialog() {
        val dlg = android.app.Dialog(context)
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val d = DialogSetPinBinding.inflate(layoutInflater)
        dlg.setContentView(d.root)
        dlg.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(Color.TRANSPARENT))
        dlg.window?.setLayout((context.resources.displayMetrics.widthPixels * 0.88).toInt(), android.view.WindowManager.LayoutParams.WRAP_CONTENT)
        d.root.clipToOutline = true
        d.root.background = context.resources.getDrawable(R.drawable.cp_dialog_bg, context.theme)
        d.btnCancel.setOnClickListener { dlg.dismiss() }
        d.btnSave.setOnClickListener {
            val newPin = d.etNewPin.text.toString()
            // Only the length is checked, so a new PIN is accepted exactly when the field holds
            // four characters, whatever characters the field allows.
            if (newPin.length == 4) {
                PrefManager.saveString(context, "pref_wifi_pin", newPin)
                dlg.dismiss()
                android.widget.Toast.makeText(context, "PIN updated successfully", android.widget.Toast.LENGTH_SHORT).show()
            } else {
                d.etNewPin.error = "PIN must be exactly 4 digits"
            }
        }
        dlg.show()
    }
}
