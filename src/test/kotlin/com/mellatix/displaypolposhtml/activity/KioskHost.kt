package com.mellatix.displaypolposhtml.activity

import android.content.Intent
import android.os.Looper
import com.mellatix.displaypolposhtml.service.ConnectionService
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The app's host here (README "Start"): starts MainActivityKiosk in Robolectric as Android would and keeps its main
 * looper turning for `-Dkiosk.seconds` seconds, so its servers can be reached on this machine. Not a test: its name
 * is outside surefire's default includes, so `mvn test` leaves it out; `mvn test -Dtest=KioskHost` runs it.
 */
@RunWith(RobolectricTestRunner::class)
class KioskHost {

    @Test
    fun run() {
        // The device plays any audio file; Robolectric's media player plays only sources it is told of: each plays 1 s.
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            println("host audio: " + DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }.get(source))
            ShadowMediaPlayer.MediaInfo(1000, 0)
        }
        val kiosk = start()
        val end = System.currentTimeMillis() + (System.getProperty("kiosk.seconds") ?: "60").toLong() * 1000
        var last = System.currentTimeMillis()
        while (last < end) {
            Thread.sleep(10)
            val now = System.currentTimeMillis()
            // The main looper's clock follows the wall clock, so posted and delayed work runs when it would on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
            last = now
        }
        kiosk.stop()
    }

    class Kiosk(val activity: ActivityController<MainActivityKiosk>, val service: ServiceController<ConnectionService>) {
        fun stop() {
            activity.pause().stop().destroy()
            service.destroy()
        }
    }

    companion object {
        /**
         * What Android does for the launcher activity: ConnectionService is created for the activity's bindService
         * (BIND_AUTO_CREATE) and its binder handed to it, then started with the intent the activity started it with;
         * the device has its primary external storage volume.
         */
        fun start(): Kiosk {
            val app = RuntimeEnvironment.getApplication()
            ShadowEnvironment.addExternalDir("storage")
            val intent = Intent(app, ConnectionService::class.java)
            val service = Robolectric.buildService(ConnectionService::class.java, intent).create()
            shadowOf(app).setComponentNameAndServiceForBindService(intent.component, service.get().onBind(intent))
            val activity = Robolectric.buildActivity(MainActivityKiosk::class.java).setup()
            shadowOf(app).nextStartedService?.let { service.withIntent(it).startCommand(0, 1) }
            return Kiosk(activity, service)
        }
    }
}
