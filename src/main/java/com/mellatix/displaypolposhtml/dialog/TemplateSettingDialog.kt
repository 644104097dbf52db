/*
 * Dialog with two radio choices for the template type, preselected from pref_template_type. Submit
 * saves the chosen constant, passes the same value to onSave and closes. Cancel closes without
 * saving.
 */
package com.mellatix.displaypolposhtml.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import com.mellatix.displaypolposhtml.databinding.DialogTemplateSettingBinding
import com.mellatix.displaypolposhtml.prefrence.PrefManager

/**
 * Chooses the HTML template type (single documents or a template zip), saves it under
 * pref_template_type and passes it to onSave.
 */
class TemplateSettingDialog(
    context: Context,
    private val onSave: (String) -> Unit
) : Dialog(context) {

    private lateinit var binding: DialogTemplateSettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogTemplateSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Any saved value other than the zip constant, including no value, selects the document
        // option.
        val isZip = PrefManager.getString(context, PrefManager.PREF_TEMPLATE_TYPE) == PrefManager.TEMPLATE_TYPE_HTML_ZIP
        binding.rbHtmlZip.isChecked = isZip
        binding.rbHtmlDoc.isChecked = !isZip

        binding.btnSubmit.setOnClickListener {
            val type = if (binding.rbHtmlZip.isChecked) PrefManager.TEMPLATE_TYPE_HTML_ZIP else PrefManager.TEMPLATE_TYPE_HTML_DOC
            // The pref is written before onSave runs, so the callback can read the new type either
            // from prefs or from its argument.
            PrefManager.saveString(context, PrefManager.PREF_TEMPLATE_TYPE, type)
            onSave(type)
            dismiss()
        }
        binding.btnCancel.setOnClickListener { dismiss() }
    }
}
