package com.mellatix.displaypolposhtml.dialog.controlpanel

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mellatix.displaypolposhtml.R
import com.mellatix.displaypolposhtml.activity.MainActivityKiosk
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The TMS session from the TMS dialog: only a ws:// configuration is saved, and Connect opens the session to it. */
@RunWith(RobolectricTestRunner::class)
class TmsServerDialogTest {

    @Test
    fun savesAValidConfigAndConnectsToIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            .apply { setTheme(R.style.Theme_DisplayPolPosHtml) }
        // Receives the handshake's path and query, checked later for the token.
        var resource = ""
        val opened = CountDownLatch(1)
        val started = CountDownLatch(1)
        // Port 0 lets the system pick a port, read back as tms.port once the server has started.
        val tms = object : WebSocketServer(InetSocketAddress("127.0.0.1", 0)) {
            override fun onOpen(conn: WebSocket, handshake: ClientHandshake) { resource = handshake.resourceDescriptor; opened.countDown() }
            override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {}
            override fun onMessage(conn: WebSocket, message: String) {}
            override fun onError(conn: WebSocket?, ex: Exception) {}
            override fun onStart() { started.countDown() }
        }.apply { isReuseAddr = true; start() }
        // Waits up to 10 seconds for the server to listen before the dialog uses its port.
        assertTrue(started.await(10, TimeUnit.SECONDS))

        val dialog = TmsServerDialog(activity).apply { show() }
        fun field(id: Int, text: String) = dialog.findViewById<EditText>(id).setText(text)
        field(R.id.etServerUrl, "http://127.0.0.1:${tms.port}/")
        field(R.id.etMerchantId, "M1")
        field(R.id.etApiKey, "key-1")
        field(R.id.etPosId, "POS-1")
        dialog.findViewById<View>(R.id.btnRefreshSettings).performClick()
        assertEquals("", PrefManager.getString(activity, "pref_server_url"))

        field(R.id.etServerUrl, "ws://127.0.0.1:${tms.port}/")
        dialog.findViewById<View>(R.id.btnRefreshSettings).performClick()
        assertEquals("ws://127.0.0.1:${tms.port}/", PrefManager.getString(activity, "pref_server_url"))
        // The API key field is stored as pref_token.
        assertEquals("key-1", PrefManager.getString(activity, "pref_token"))

        // Test connection tries the entered URL itself, with no client open yet
        dialog.findViewById<View>(R.id.btnTestConnection).performClick()
        val tested = System.currentTimeMillis() + 10_000
        val logs = dialog.findViewById<TextView>(R.id.tvLogs)
        // Stops on "Server is", which matches either outcome, so the assertion below tells the two
        // apart.
        while (!logs.text.contains("Server is") && System.currentTimeMillis() < tested) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertTrue(logs.text.toString(), logs.text.contains("✓ Server is reachable"))

        // The dialog's client reaches the receivers as the service's does
        var wsConnected = 0
        // Counts each WS_CONNECTED broadcast sent through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(activity).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { wsConnected++ }
        }, IntentFilter("com.mellatix.eventum.WS_CONNECTED"))
        dialog.findViewById<View>(R.id.btnConnect).performClick()
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds until the server's onOpen has run.
        while (opened.count > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        // The API key reaches the server as a token query parameter.
        assertTrue(resource, resource.contains("token=key-1"))
        // Moves the looper's clock 4 seconds ahead so that delayed status updates run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals("Connected", dialog.findViewById<TextView>(R.id.tvStatus).text.toString())
        while (wsConnected == 0 && System.currentTimeMillis() < end + 5_000) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        // Exactly one broadcast is expected for one connect.
        assertEquals(1, wsConnected)

        dialog.dismiss()
        // The client is kept in a static field on MainActivityKiosk, so it is shut down and
        // cleared here to keep it out of other tests.
        MainActivityKiosk.webSocketClient?.shutdown()
        MainActivityKiosk.webSocketClient = null
        // Waits up to 1000 ms for the server to close.
        tms.stop(1000)
    }
}
