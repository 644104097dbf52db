package com.mellatix.displaypolposhtml.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import com.mellatix.displaypolposhtml.databinding.DialogDqr111SettingBinding
import com.mellatix.displaypolposhtml.prefrence.PrefManager

/**
 * Picks how a DQR111 image is shown: the default popup or the HTML template
 * (pref_dqr111_template_type). The welcome button hands the last received image to
 * onSaveAsWelcome, which keeps it as the welcome image.
 */
class Dqr111SettingDialog(
    context: Context,
    private val onSaveAsWelcome: () -> Unit
) : Dialog(context) {

    private lateinit var binding: DialogDqr111SettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogDqr111SettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val isHtml = PrefManager.getString(context, PrefManager.PREF_DQR111_TEMPLATE_TYPE) == PrefManager.DQR111_TEMPLATE_HTML
        binding.rbHtmlTemplate.isChecked = isHtml
        binding.rbDefaultTemplate.isChecked = !isHtml

        binding.btnWelCome.setOnClickListener { onSaveAsWelcome() }
        binding.btnDqr111Submit.setOnClickListener {
            val type = if (binding.rbHtmlTemplate.isChecked) PrefManager.DQR111_TEMPLATE_HTML else PrefManager.DQR111_TEMPLATE_DEFAULT
            PrefManager.saveString(context, PrefManager.PREF_DQR111_TEMPLATE_TYPE, type)
            dismiss()
        }
        binding.btnDqr111Cancel.setOnClickListener { dismiss() }
    }
}
