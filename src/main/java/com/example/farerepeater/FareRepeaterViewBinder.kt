package com.example.farerepeater

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.journeyapps.barcodescanner.BarcodeEncoder
import java.util.concurrent.Executors

/**
 * ════════════════════════════════════════════════════════════════
 *  FareRepeaterViewBinder.kt
 *  Binds [RepeaterState] to the Fare Repeater layout.
 *  This class is layout-AGNOSTIC: pass in whatever TextViews and
 *  ImageView you defined in the layout; every view is optional.
 * ════════════════════════════════════════════════════════════════
 *
 * USAGE:
 *
 *   private lateinit var binder: FareRepeaterViewBinder
 *
 *   With View Binding:
 *   binder = FareRepeaterViewBinder(
 *       tvOperatorName        = binding.tvOperatorName,
 *       tvTerminalId          = binding.tvTerminalId,
 *       tvWindowNo            = binding.tvWindowNo,
 *       tvFromStation         = binding.tvFromStation,
 *       tvToStation           = binding.tvToStation,
 *       tvDate                = binding.tvDate,
 *       tvAdult               = binding.tvAdult,
 *       tvChild               = binding.tvChild,
 *       tvTrainType           = binding.tvTrainType,
 *       tvClass               = binding.tvClass,
 *       tvFare                = binding.tvFare,
 *       tvTransactionType     = binding.tvTransactionType,
 *       tvPayMode             = binding.tvPayMode,
 *       tvQrPrompt            = binding.tvQrPrompt,
 *       ivQrCode              = binding.ivQrCode,
 *       cardQr                = binding.cardQr,
 *       tvPaymentGateway      = binding.tvPaymentGateway,
 *       tvCancellationAmount  = binding.tvCancellationAmount,
 *   )
 *
 *   Then whenever state changes:
 *   binder.bind(repeaterState)
 */
class FareRepeaterViewBinder(
    // ── Header ───────────────────────────────────────────────────
    val tvOperatorName: TextView?  = null,
    val tvTerminalId: TextView?    = null,
    val tvWindowNo: TextView?      = null,

    // ── Journey Info ─────────────────────────────────────────────
    val tvFromStation: TextView?   = null,
    val tvToStation: TextView?     = null,
    val tvDate: TextView?          = null,   // shows "Date/Month" e.g. "01/02"
    val tvAdult: TextView?         = null,
    val tvChild: TextView?         = null,

    // ── Ticket Info ──────────────────────────────────────────────
    val tvTrainType: TextView?     = null,
    val tvClass: TextView?         = null,
    val tvFare: TextView?          = null,
    val tvTotalFare: TextView?     = null,   // optional: total fare display
    val tvTransactionType: TextView? = null,

    // ── Payment ──────────────────────────────────────────────────
    val tvPayMode: TextView?       = null,
    val tvQrPrompt: TextView?      = null,
    val ivQrCode: ImageView?       = null,
    val cardQr: View?              = null,

    // ── Footer ───────────────────────────────────────────────────
    val tvPaymentGateway: TextView? = null,
    val tvCancellationAmount: TextView? = null,
) {

    private var blinkAnim: Animation? = null
    private val mainHandler  = Handler(Looper.getMainLooper())
    private val bgExecutor   = Executors.newSingleThreadExecutor()

    /**
     * Bind [state] to all registered views.
     * Must be called on the main thread; only the QR bitmap is generated
     * in the background and posted via [mainHandler].
     */
    fun bind(state: RepeaterState) {
        tvOperatorName?.text       = state.operatorName
        tvTerminalId?.text         = state.terminalId
        tvWindowNo?.text           = state.windowNo
        // If the English name is empty, the station code is shown instead.
        tvFromStation?.text        = state.fromName.ifEmpty { state.fromCode }
        tvToStation?.text          = state.toName.ifEmpty   { state.toCode }

        // "Date/Month" display e.g. "01/02"
        tvDate?.text               = buildDateString(state.date, state.month)
        tvAdult?.text              = state.adult
        tvChild?.text              = state.child

        tvTrainType?.text          = state.train
        tvClass?.text              = state.classType
        tvFare?.text               = state.fare

        // Total fare shows the single fare
        tvTotalFare?.text = if (state.fare.isNotEmpty()) "₹ ${state.fare}.00" else ""

        tvTransactionType?.text    = state.transTypeFull
        tvPayMode?.text            = state.payMode
        tvPaymentGateway?.text     = state.paymentGateway
        tvCancellationAmount?.text = state.cancellationCharge

        bindQr(state.printICard)
    }

    // ── Helpers ────────────────────────────────────────────────────

    private fun buildDateString(date: String, month: String): String =
        when {
            date.isNotEmpty() && month.isNotEmpty() -> "$date/$month"
            // A date of "01" with an empty month gives "01/??", so the missing half is still
            // visible.
            date.isNotEmpty()  -> "$date/??"
            month.isNotEmpty() -> "??/$month"
            else               -> ""
        }

    private fun bindQr(qrContent: String) {
        if (qrContent.isEmpty()) {
            // GONE also frees the card's layout space, so the rest of the screen closes the gap.
            cardQr?.visibility = View.GONE
            tvQrPrompt?.clearAnimation()
            // Resetting to null lets the next non-empty bind create and start a fresh blink.
            blinkAnim = null
            ivQrCode?.setImageDrawable(null)
            return
        }

        cardQr?.visibility = View.VISIBLE

        // The blink starts only on the first non-empty bind, so rebinding with new QR content
        // leaves the running animation alone instead of restarting it.
        if (blinkAnim == null) {
            blinkAnim = AlphaAnimation(1.0f, 0.0f).apply {
                // The prompt fades out over 600 ms and back in over 600 ms, so one full blink
                // takes 1.2 s.
                duration    = 600
                repeatMode  = Animation.REVERSE
                repeatCount = Animation.INFINITE
            }
            tvQrPrompt?.startAnimation(blinkAnim)
        }

        // The single-thread executor runs encodes one at a time in submission order, so bitmaps
        // are posted in the order their contents were bound.
        bgExecutor.execute {
            try {
                // Quiet zone of one module around the QR code
                val hints = mapOf(EncodeHintType.MARGIN to 1)
                // This renders a 400×400 pixel bitmap, and the one-module margin hint is included
                // in that size.
                val bitmap = MultiFormatWriter().encode(qrContent, BarcodeFormat.QR_CODE, 400, 400, hints)
                    .let { matrix -> BarcodeEncoder().createBitmap(matrix) }

                // The bitmap is built off the main thread, but the ImageView may only be touched
                // on the main thread, so the result is posted back through mainHandler.
                mainHandler.post { ivQrCode?.setImageBitmap(bitmap) }
            } catch (e: Exception) {
                // An encode failure is only logged, so the ImageView keeps whatever image it
                // showed before.
                e.printStackTrace()
            }
        }
    }
}
