/*
 * Dialog that edits seven message texts and two switches, all kept in PrefManager. A lazy list
 * pairs each text field with its pref key and default text, so loading, Reset and Apply walk the
 * same list and stay in step. Apply trims and saves every message, saves both switches, calls
 * onSave and closes. Reset only refills the fields and saves nothing.
 */
package com.mellatix.displaypolposhtml.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.EditText
import com.mellatix.displaypolposhtml.databinding.DialogBottomDefaultMessageSettingBinding
import com.mellatix.displaypolposhtml.prefrence.PrefManager

/**
 * Edits the default display messages, sound on/off and the voice template switch. Apply saves
 * them all and calls onSave; Reset puts the default messages back into the fields.
 */
class VoiceTemplateSettingDialog(
    context: Context,
    private val onSave: () -> Unit
) : Dialog(context) {

    private lateinit var binding: DialogBottomDefaultMessageSettingBinding

    // Each message field with its pref key and default text.
    private val messageFields: List<Triple<EditText, String, String>> by lazy {
        // The list is built on first use, which must come after binding is assigned in onCreate;
        // touching it earlier would hit the uninitialised lateinit.
        listOf(
            Triple(binding.etWelcome, PrefManager.PREF_WELCOME_MESSAGE, PrefManager.DEFAULT_WELCOME_MESSAGE),
            Triple(binding.etDisplayTotal, PrefManager.PREF_DISPLAY_TOTAL_MESSAGE, PrefManager.DEFAULT_DISPLAY_TOTAL_MESSAGE),
            Triple(binding.etDisplayQrCode, PrefManager.PREF_DISPLAY_QR_MESSAGE, PrefManager.DEFAULT_DISPLAY_QR_MESSAGE),
            Triple(binding.etDisplaySuccess, PrefManager.PREF_DISPLAY_SUCCESS_MESSAGE, PrefManager.DEFAULT_DISPLAY_SUCCESS_MESSAGE),
            Triple(binding.etDisplayFail, PrefManager.PREF_DISPLAY_FAIL_MESSAGE, PrefManager.DEFAULT_DISPLAY_FAIL_MESSAGE),
            Triple(binding.etDisplayCancel, PrefManager.PREF_DISPLAY_CANCEL_MESSAGE, PrefManager.DEFAULT_DISPLAY_CANCEL_MESSAGE),
            Triple(binding.etDisplayPending, PrefManager.PREF_DISPLAY_PENDING_MESSAGE, PrefManager.DEFAULT_DISPLAY_PENDING_MESSAGE)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogBottomDefaultMessageSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A saved message that is empty shows its default text instead.
        messageFields.forEach { (field, key, default) ->
            field.setText(PrefManager.getString(context, key).ifEmpty { default })
        }
        binding.swSoundOnOff.isChecked = PrefManager.getBoolean(context, PrefManager.PREF_SOUND_ON_OFF)
        binding.swVoiceTemplate.isChecked = PrefManager.getBoolean(context, PrefManager.PREF_USE_VOICE_TEMPLATE)
        // The label is set here from the saved state because the change listener is attached only
        // afterwards.
        updateTemplateLabel(binding.swVoiceTemplate.isChecked)

        binding.swVoiceTemplate.setOnCheckedChangeListener { _, isChecked -> updateTemplateLabel(isChecked) }
        binding.btnReset.setOnClickListener {
            // Reset changes only the text fields; the switches and the prefs stay as they are
            // until Apply.
            messageFields.forEach { (field, _, default) -> field.setText(default) }
        }
        binding.btnApply.setOnClickListener {
            // Messages are saved trimmed, and a cleared field is saved empty, which the next load
            // shows as its default.
            messageFields.forEach { (field, key, _) ->
                PrefManager.saveString(context, key, field.text.toString().trim())
            }
            PrefManager.saveBoolean(context, PrefManager.PREF_SOUND_ON_OFF, binding.swSoundOnOff.isChecked)
            PrefManager.saveBoolean(context, PrefManager.PREF_USE_VOICE_TEMPLATE, binding.swVoiceTemplate.isChecked)
            // onSave runs after every pref is written, so the caller sees the new values.
            onSave()
            dismiss()
        }
    }

    private fun updateTemplateLabel(voice: Boolean) {
        binding.tvTemplateLabel.text = if (voice) "Using voice template" else "Using text template"
    }
}
