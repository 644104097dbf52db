/*
 * Opens each dialog of the overlay menu on a themed activity. It fills fields, toggles checks and
 * clicks buttons, then checks two things: what each dialog saved in PrefManager under the keys its
 * readers use, and what it passed to its callback. The helpers show a dialog or click a view and
 * then turn the main looper, so posted work runs before the asserts. Invalid input is checked by
 * asserting that no callback ran or that the dialog stayed open.
 */
package com.mellatix.displaypolposhtml.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellatix.displaypolposhtml.R
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.utils.DebugLogManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The overlay menu's dialogs: each saves what it shows where its readers look, or hands it to its callback. */
@RunWith(RobolectricTestRunner::class)
class MenuDialogsTest {

    /**
     * JUnit creates a fresh instance for each test, so every test gets its own activity with the
     * app theme.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        .apply { setTheme(R.style.Theme_DisplayPolPosHtml) }

    /**
     * Showing and then idling lets any setup the dialog posts to the main thread run before fields
     * are read.
     */
    private fun <D : Dialog> open(dialog: D): D = dialog.apply { show(); shadowOf(Looper.getMainLooper()).idle() }
    private fun Dialog.text(id: Int, value: String) = findViewById<EditText>(id).setText(value)
    private fun Dialog.click(id: Int) { findViewById<View>(id).performClick(); shadowOf(Looper.getMainLooper()).idle() }
    /**
     * Sets the state directly; checking a radio button also unchecks the others in its group.
     */
    private fun Dialog.check(id: Int, on: Boolean = true) { findViewById<CompoundButton>(id).isChecked = on }
    private fun str(key: String) = PrefManager.getString(activity, key)
    private fun bool(key: String) = PrefManager.getBoolean(activity, key)

    @Test
    fun exitKioskRunsOnExitOnlyWhenConfirmed() {
        var exits = 0
        // Cancel closes the dialog without running the callback.
        open(ExitKioskDialog(activity) { exits++ }).click(R.id.btnCancel)
        assertEquals(0, exits)
        val d = open(ExitKioskDialog(activity) { exits++ })
        d.click(R.id.btnOk)
        assertEquals(1, exits)
        // OK runs the callback once and dismisses the dialog.
        assertFalse(d.isShowing)
    }

    @Test
    fun debugLogListsEntriesClearsThemAndReportsTheSwitch() {
        // Logging must be on for addEntry to record. It is switched off again at the end because
        // the manager's state outlives the test.
        DebugLogManager.isDebugEnabled = true
        DebugLogManager.addEntry("usb2", "hello")
        val toggles = mutableListOf<Boolean>()
        val d = open(DebugLogDialog(activity) { toggles += it })
        assertEquals(1, d.findViewById<RecyclerView>(R.id.recyclerViewDebugLog).adapter!!.itemCount)
        assertEquals("1 entries", d.findViewById<TextView>(R.id.tvCount).text.toString())
        // The switch starts on, since debug was enabled, so one click reports false.
        d.click(R.id.switchDebug)
        assertEquals(listOf(false), toggles)
        d.click(R.id.btnClear)
        // After a clear, the empty-state view is shown.
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.tvEmpty).visibility)
        DebugLogManager.isDebugEnabled = false
    }

    @Test
    fun socketSettingSavesIpAndPortBeforeConnecting() {
        var got: Pair<String, String>? = null
        var portAtConnect = ""
        // The connect callback reads the saved port at call time. This proves the port is saved
        // before the callback runs, not after.
        val d = open(SocketSettingDialog(activity, { ip, port -> got = ip to port; portAtConnect = str("pref_server_port") }, {}, false))
        d.text(R.id.etServerIp, "127.0.0.1")
        // 70000 is above the highest TCP port, 65535, so connect must not call back.
        d.text(R.id.etServerPort, "70000")
        d.click(R.id.btnConnect)
        assertEquals(null, got)
        d.text(R.id.etServerPort, "9100")
        d.click(R.id.btnConnect)
        assertEquals("127.0.0.1" to "9100", got)
        assertEquals("9100", portAtConnect)
        assertEquals("127.0.0.1", str("pref_server_ip"))
    }

    @Test
    fun usbSettingSavesWhatAutoConnectReads() {
        var got: Pair<String, Int>? = null
        // The callback receives the device path and the baud rate parsed to an Int.
        val d = open(UsbSettingDialog(activity, { dev, baud -> got = dev to baud }, {}, false))
        d.text(R.id.etDevice, "/dev/ttyGS1")
        d.text(R.id.etBaudrate, "9600")
        d.check(R.id.cbUsbAutoConnect)
        d.click(R.id.btnUsbConnect)
        assertEquals("/dev/ttyGS1" to 9600, got)
        assertEquals("/dev/ttyGS1", str("pref_usb_device"))
        // The default of 115200 differs from the typed value, so a missing save cannot read as
        // 9600.
        assertEquals(9600, PrefManager.getInt(activity, "pref_usb_baudrate", 115200))
        assertTrue(bool("pref_usb_auto_connect"))
    }

    @Test
    fun usb2SettingSavesDeviceAndFrameModes() {
        var got: Pair<String, Int>? = null
        val d = open(Usb2SettingDialog(activity, { dev, baud -> got = dev to baud }, {}, false))
        d.text(R.id.etUsb2Device, "/dev/ttyGS0")
        d.text(R.id.etUsb2Baudrate, "9600")
        // Only the DQR111 frame mode is chosen; the Indian railway mode must stay off.
        d.check(R.id.cbUsb2UseDqr111)
        d.click(R.id.btnUsb2Connect)
        assertEquals("/dev/ttyGS0" to 9600, got)
        assertEquals("/dev/ttyGS0", str("pref_usb2_device"))
        assertEquals(9600, PrefManager.getInt(activity, "pref_usb2_baudrate", 0))
        assertTrue(bool("pref_usb2_use_dqr111"))
        assertFalse(bool("pref_usb2_use_indian_railway"))
    }

    @Test
    fun dqr111SavesTheTemplateTheImageHandlerReadsAndKeepsTheWelcomeImage() {
        var welcomes = 0
        val d = open(Dqr111SettingDialog(activity) { welcomes++ })
        // The welcome button runs the callback once.
        d.click(R.id.btnWelCome)
        assertEquals(1, welcomes)
        d.check(R.id.rbHtmlTemplate)
        d.click(R.id.btnDqr111Submit)
        assertEquals("html", str("pref_dqr111_template_type"))
        // A new dialog reads the saved type back into its radio buttons.
        assertTrue(open(Dqr111SettingDialog(activity) {}).findViewById<CompoundButton>(R.id.rbHtmlTemplate).isChecked)
    }

    @Test
    fun templateSettingSavesAndReportsTheType() {
        var got = ""
        val d = open(TemplateSettingDialog(activity) { got = it })
        d.check(R.id.rbHtmlZip)
        d.click(R.id.btnSubmit)
        // The chosen type goes both to the callback and to the pref.
        assertEquals("html_zip", got)
        assertEquals("html_zip", str("pref_template_type"))
    }

    @Test
    fun voiceTemplateSavesMessagesSoundAndVoiceSwitches() {
        var saved = 0
        val d = open(VoiceTemplateSettingDialog(activity) { saved++ })
        // With nothing saved, the welcome field shows the default message.
        assertEquals(PrefManager.DEFAULT_WELCOME_MESSAGE, d.findViewById<EditText>(R.id.etWelcome).text.toString())
        d.text(R.id.etDisplayTotal, "Total Rs <amount>")
        d.check(R.id.swSoundOnOff)
        d.check(R.id.swVoiceTemplate)
        d.click(R.id.btnApply)
        assertEquals(1, saved)
        assertEquals("Total Rs <amount>", str("pref_total_message"))
        assertTrue(bool("pref_sound_on_off"))
        assertTrue(bool("pref_use_voice_template"))
        val again = open(VoiceTemplateSettingDialog(activity) {})
        // Reset refills the fields with the defaults, which is checked on the display total field.
        again.click(R.id.btnReset)
        assertEquals(PrefManager.DEFAULT_DISPLAY_TOTAL_MESSAGE, again.findViewById<EditText>(R.id.etDisplayTotal).text.toString())
    }

    @Test
    fun adsSettingsSavesIntervalsTheAdsPlayerReads() {
        val d = open(AdsSettingsDialog(activity, object : com.mellatix.displaypolposhtml.utils.MenuTouchListener {
            override fun onRecyclerViewLongPressed() {}
        }))
        // An interval of 0 is rejected, and the dialog stays open.
        d.text(R.id.etAdsInterval, "0")
        d.click(R.id.btnSave)
        assertTrue(d.isShowing)
        d.text(R.id.etAdsInterval, "30")
        d.text(R.id.etSlidingInterval, "7")
        d.check(R.id.rbStop)
        d.click(R.id.btnSave)
        assertFalse(d.isShowing)
        // The defaults passed to the reads differ from the saved values, so each assert proves
        // that a save happened.
        assertEquals(30, PrefManager.getInt(activity, "pref_ads_interval", 10))
        assertEquals(7, PrefManager.getInt(activity, "pref_sliding_interval", 5))
        assertFalse(PrefManager.getBoolean(activity, "pref_ads_auto_scroll_enabled", true))
    }
}
