/*
 * Runs a full ticket's frames through FareRepeaterCoordinator into an inflated railway layout
 * under Robolectric and checks the text and QR views it fills. The text reaches the views after
 * one idle of the main looper, while the QR image is waited for separately.
 */
package com.example.farerepeater

import android.os.Looper
import android.view.LayoutInflater
import com.mellatix.displaypolposhtml.databinding.DialogIndianRailwayBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FareScreenTest {

    @Test
    fun framesFillTheRailwayScreenAndTheQrCode() {
        val b = DialogIndianRailwayBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()))
        val binder = FareRepeaterViewBinder(
            b.tvOperatorName, b.tvTerminalId, b.tvWindowNo, b.tvFromStation, b.tvToStation, b.tvDate,
            b.tvAdult, b.tvChild, b.tvTrainType, b.tvClass, b.tvFare, null, b.tvTransactionType,
            b.tvPayMode, b.tvQrPrompt, b.ivQrCode
        )
        val coordinator = FareRepeaterCoordinator(binder)
        listOf(
            "\$1513Ram:T01:W3:S1^", "\$0117NDLS:New Delhi:NR^", "\$0213CSMT:Mumbai:CR^", "\$090512/03^",
            "\$0503002^", "\$0603001^", "\$0701E^", "\$030545.00^", "\$1204JRNY^",
            "\$22027upi://pay?pa=rail@upi&am=45^"
        ).forEach(coordinator::onRawFrame)
        // Runs the main-thread work that the coordinator posted while handling the frames.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(
            listOf("Ram", "T01", "W3", "New Delhi", "Mumbai", "2", "1", "Mail/Exp", "45.00", "Journey Ticket"),
            listOf(b.tvOperatorName, b.tvTerminalId, b.tvWindowNo, b.tvFromStation, b.tvToStation, b.tvAdult,
                b.tvChild, b.tvTrainType, b.tvFare, b.tvTransactionType).map { it.text.toString() }
        )
        // The frame carries only 12/03, so only that prefix is compared.
        assertTrue(b.tvDate.text.startsWith("12/03"))
        // The QR bitmap is encoded off the main thread, then posted back to it.
        repeat(100) {
            // Up to 100 rounds of 50 ms give the image about five seconds to appear, and each
            // round idles the looper so a posted result is applied.
            if (b.ivQrCode.drawable == null) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        }
        assertNotNull(b.ivQrCode.drawable)
        coordinator.destroy()
    }
}
