/*
 * Shows a bitmap full-screen over a transparent window background, as a dialog that the user
 * cannot cancel. It can close itself after autoDismissMs through a main-looper handler. dismiss
 * clears any pending timer and runs the optional callback before closing, whether the close came
 * from the timer or from another caller.
 */
package com.mellatix.displaypolposhtml.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.view.Window
import com.mellatix.displaypolposhtml.databinding.DialogBinaryImagePopupBinding

class BinaryImagePopupDialog(
    context: Context,
    private val bitmap: Bitmap,
    private val autoDismissMs: Long = 0,
    private val onDismissListener: (() -> Unit)? = null
) : Dialog(context) {

    companion object {
        private const val TAG = "BinaryImagePopupDialog"
    }

    private lateinit var binding: DialogBinaryImagePopupBinding
    private val autoDismissHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogBinaryImagePopupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Make window background transparent
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Set the binary image
        binding.imageView.setImageBitmap(bitmap)

        // Auto-dismiss after the given delay, if any
        if (autoDismissMs > 0) {
            // Armed only when autoDismissMs is greater than zero; with 0 or a negative value the
            // popup stays open until dismiss is called.
            autoDismissHandler.postDelayed({
                // Skips the dismiss if the dialog is no longer showing when the timer fires.
                if (isShowing) {
                    dismiss()
                }
            }, autoDismissMs)
        }

        // Uncancelable - must be explicitly dismissed or auto-dismissed
        setCancelable(false)
        // Back presses and touches outside are ignored, so only dismiss closes the popup.
        setCanceledOnTouchOutside(false)
    }

    override fun dismiss() {
        // Clears the pending timer so it cannot fire after a manual dismiss; the callback runs on
        // every call, before super.dismiss.
        autoDismissHandler.removeCallbacksAndMessages(null)
        onDismissListener?.invoke()
        super.dismiss()
    }
}
