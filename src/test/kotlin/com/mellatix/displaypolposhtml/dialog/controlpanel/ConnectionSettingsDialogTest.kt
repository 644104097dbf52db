/*
 * Wires a Robolectric-built ConnectionService to the dialog's bindService call. The dialog's Local
 * Host Connect button then starts that service's Wi-Fi server on a free port, and Disconnect All
 * stops it. Both steps finish off the main thread, so the test polls with awaitMain. It also
 * checks the active-connection and port preferences each step leaves behind.
 */
package com.mellatix.displaypolposhtml.dialog.controlpanel

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mellatix.displaypolposhtml.R
import com.mellatix.displaypolposhtml.database.awaitMain
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.service.ConnectionService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.net.Socket

/** Local Host Connect starts the Wi-Fi server through ConnectionService and keeps it as the active connection. */
@RunWith(RobolectricTestRunner::class)
class ConnectionSettingsDialogTest {


    @Test
    fun localHostConnectStartsTheWifiServerAndDisconnectAllStopsIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            .apply { setTheme(R.style.Theme_DisplayPolPosHtml) }
        val intent = Intent(activity, ConnectionService::class.java)
        val service = Robolectric.buildService(ConnectionService::class.java, intent).create()
        // Registers the service's binder for its component, so the dialog's bindService connects
        // to this very instance.
        shadowOf(activity.application).setComponentNameAndServiceForBindService(intent.component, service.get().onBind(intent))
        val dialog = ConnectionSettingsDialog(activity).apply { show() }
        // Delivers the service connection to the dialog before any button is pressed.
        shadowOf(Looper.getMainLooper()).idle()

        val port = ServerSocket(0).use { it.localPort }
        dialog.findViewById<EditText>(R.id.etHostIp).setText("127.0.0.1")
        dialog.findViewById<EditText>(R.id.etHostPort).setText(port.toString())
        dialog.findViewById<View>(R.id.btnLocalHostConnect).performClick()
        // The status label reads CONNECTED only after the server has started, which can be later
        // than the click.
        awaitMain("the Wi-Fi server state") { dialog.findViewById<TextView>(R.id.tvLocalHostStatus).text == "CONNECTED" }
        assertTrue(service.get().isWifiServerRunning())
        // A real connect to the port proves a socket is listening; it throws if none is.
        Socket("127.0.0.1", port).close()
        assertEquals(ConnectionSettingsDialog.CONN_LOCAL_HOST, PrefManager.getInt(activity, "pref_active_connection", -1))
        // The port is saved as text, so it is compared as a string.
        assertEquals(port.toString(), PrefManager.getString(activity, "pref_server_port"))

        dialog.findViewById<View>(R.id.btnDisconnectAll).performClick()
        awaitMain("the Wi-Fi server state") { !service.get().isWifiServerRunning() }
        // Disconnect All also resets the active connection preference to CONN_NONE.
        assertEquals(ConnectionSettingsDialog.CONN_NONE, PrefManager.getInt(activity, "pref_active_connection", 0))
        dialog.dismiss()
        // Destroys the service after the dialog is gone.
        service.destroy()
    }
}
