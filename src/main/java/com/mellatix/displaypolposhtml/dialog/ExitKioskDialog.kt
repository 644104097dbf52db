/*
 * Confirmation dialog with two buttons: OK closes the dialog and then runs onExit, and Cancel only
 * closes it.
 */
package com.mellatix.displaypolposhtml.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import com.mellatix.displaypolposhtml.databinding.DialogExitKioskBinding

/**
 * Asks before leaving screen lock mode; onExit runs only when the user confirms.
 */
class ExitKioskDialog(
    context: Context,
    private val onExit: () -> Unit
) : Dialog(context) {

    private lateinit var binding: DialogExitKioskBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogExitKioskBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnOk.setOnClickListener {
            // The dialog is dismissed before onExit runs, so it is already closing when the exit
            // action starts.
            dismiss()
            onExit()
        }
        binding.btnCancel.setOnClickListener { dismiss() }
    }
}
