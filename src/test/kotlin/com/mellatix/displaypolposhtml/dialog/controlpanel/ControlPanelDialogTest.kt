/*
 * Covers the control panel's navigation and its Wi-Fi PIN gate. Each click goes through the click
 * helper, which lets the main looper finish and then returns the newest dialog Robolectric has
 * seen. So its result is only the opened dialog when the click really opens one. The PIN test
 * moves from a wrong PIN to the saved PIN, which opens the system Wi-Fi settings, and then to the
 * forgot-PIN path that sets a new one.
 */
package com.mellatix.displaypolposhtml.dialog.controlpanel

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import com.mellatix.displaypolposhtml.R
import com.mellatix.displaypolposhtml.dialog.AppLogViewerDialog
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.service.ConnectionService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The control panel opens, its rows open their dialogs, and the Wi-Fi PIN guards the Wi-Fi settings. */
@RunWith(RobolectricTestRunner::class)
class ControlPanelDialogTest {

    /**
     * Each test method gets a fresh test instance, and so a fresh activity.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        .apply { setTheme(R.style.Theme_DisplayPolPosHtml) }

    /**
     * If the click opens no dialog, this returns whatever dialog was shown last, which may be the
     * one clicked.
     */
    private fun Dialog.click(id: Int): Dialog {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Shown and idled so the panel's views and listeners are in place before a row is clicked.
     */
    private fun openPanel() = ControlPanelDialog(activity) {}.apply { show(); shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun rowsOpenTheirDialogs() {
        // ConnectionSettingsDialog binds ConnectionService: hand it the service's binder, as Android would.
        val intent = Intent(activity, ConnectionService::class.java)
        val service = Robolectric.buildService(ConnectionService::class.java, intent).create()
        shadowOf(activity.application).setComponentNameAndServiceForBindService(intent.component, service.get().onBind(intent))
        val panel = openPanel()
        // Each opened dialog is dismissed at once, so the next row click reaches the panel; the
        // classes are kept in row order.
        val opened = listOf(R.id.rowTmsStatus, R.id.rowConnectivity, R.id.rowCatalogue, R.id.rowStatistics).map { row ->
            panel.click(row).also { it.dismiss() }.javaClass
        }
        assertEquals(listOf(TmsServerDialog::class.java, ConnectionSettingsDialog::class.java,
            CatalogueDialog::class.java, StatisticsDialog::class.java), opened)
        // The version label opens the log viewer on the third tap, so two taps come first.
        repeat(2) { panel.click(R.id.tvAppVersion) }
        assertTrue(panel.click(R.id.tvAppVersion) is AppLogViewerDialog)
        // the toolbar's up icon closes the panel
        val toolbar = panel.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.performClick()
        // The up button is found as the toolbar's ImageButton child, and clicking it must close
        // the panel.
        assertFalse(panel.isShowing)
        service.destroy()
    }

    @Test
    fun wifiPinRefusesAWrongPinAcceptsTheSavedOneAndCanBeReset() {
        // Sets the PIN the gate compares against.
        PrefManager.saveString(activity, "pref_wifi_pin", "4321")
        val panel = openPanel()
        var pin = panel.click(R.id.rowNetwork)
        pin.findViewById<EditText>(R.id.etPin).setText("7654")
        pin.click(R.id.btnSubmit)
        // A wrong PIN is shown as an error on the field and the PIN dialog stays open.
        assertEquals("Incorrect PIN", pin.findViewById<EditText>(R.id.etPin).error)
        assertTrue(pin.isShowing)
        pin.findViewById<EditText>(R.id.etPin).setText("4321")
        pin.click(R.id.btnSubmit)
        assertFalse(pin.isShowing)
        // The right PIN closes the dialog and starts the system Wi-Fi settings screen.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        pin = panel.click(R.id.rowNetwork)
        // Forgot PIN opens a dialog for a new PIN.
        val setPin = pin.click(R.id.tvForgotPin)
        setPin.findViewById<EditText>(R.id.etNewPin).setText("12")
        setPin.click(R.id.btnSave)
        // The two-digit PIN "12" is not saved, so the old PIN remains.
        assertEquals("4321", PrefManager.getString(activity, "pref_wifi_pin"))
        setPin.findViewById<EditText>(R.id.etNewPin).setText("2468")
        setPin.click(R.id.btnSave)
        // The four-digit PIN replaces the saved one.
        assertEquals("2468", PrefManager.getString(activity, "pref_wifi_pin"))
        panel.dismiss()
    }
}
