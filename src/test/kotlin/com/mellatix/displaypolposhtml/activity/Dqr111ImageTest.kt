/*
 * Drives the running app with one binary frame sent twice over the USB_BINARY local broadcast. The
 * first send must show the frame as a 320 × 480 bitmap in the image view. The DQR111 settings
 * dialog then saves it as the Welcome image with the HTML template. The second identical frame
 * must raise the "welcome matched" toast and load a page that embeds the image as a PNG data URI.
 */
package com.mellatix.displaypolposhtml.activity

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RadioButton
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mellatix.displaypolposhtml.R
import com.mellatix.displaypolposhtml.database.resetDatabaseSingletons
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The DQR111 image. RGB565 pixels need the real graphics library (Robolectric's legacy bitmaps take only 4-byte pixels); this
 * class has its own JVM (surefire reuseForks=false), since the app's native library loads in one sandbox per JVM.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Dqr111ImageTest {

    @Test fun frameShowsAsBitmapAndWelcomeIsSavedAndMatched() {
        resetDatabaseSingletons()
        val app = RuntimeEnvironment.getApplication()
        val kiosk = KioskHost.start()
        val activity = kiosk.activity.get()
        // 307,200 bytes is 320 × 480 × 2, which is what a bitmap of the asserted size takes at two
        // bytes per RGB565 pixel. The repeating 0..6 pattern keeps it from being one flat value.
        val frame = ByteArray(307_200) { (it % 7).toByte() }
        fun send() {
            LocalBroadcastManager.getInstance(app)
                .sendBroadcast(Intent("com.mellatix.eventum.USB_BINARY").putExtra("bytes", frame.copyOf()))
            // LocalBroadcastManager delivers through a main-thread handler, so the receiver has
            // only run once the looper is idled.
            shadowOf(Looper.getMainLooper()).idle()
        }

        send()
        val image = activity.findViewById<ImageView>(R.id.imageView)
        assertEquals(View.VISIBLE, image.visibility)
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        assertEquals(320 to 480, bitmap.width to bitmap.height)

        // Welcome and the HTML template are chosen before Submit, and the next identical frame is
        // then compared with what was saved.
        activity.findViewById<View>(R.id.btnDqr111Setting).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btnWelCome).performClick()
        dialog.findViewById<RadioButton>(R.id.rbHtmlTemplate).isChecked = true
        dialog.findViewById<View>(R.id.btnDqr111Submit).performClick()

        send()
        assertEquals("welcome matched", ShadowToast.getTextOfLatestToast())
        val page = shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data
        assertTrue(page.contains("<img src=\"data:image/png;base64,"))
        kiosk.stop()
    }
}
