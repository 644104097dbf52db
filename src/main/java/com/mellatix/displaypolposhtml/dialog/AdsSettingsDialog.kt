/*
 * Dialog that loads the ads delay, slide time and auto-scroll prefs into its fields when created,
 * and writes them back when Save is pressed. Save accepts only values above zero for both times.
 * Any other input shows a toast and keeps the dialog open with nothing saved. Cancel closes
 * without writing anything.
 */
package com.mellatix.displaypolposhtml.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.Toast
import com.mellatix.displaypolposhtml.databinding.DialogAdsSettingsBinding
import com.mellatix.displaypolposhtml.dialog.controlpanel.CatalogueDialog
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.utils.Apputils
import com.mellatix.displaypolposhtml.utils.MenuTouchListener

/**
 * Ads settings from the overlay menu: the delay before ads start, the slide duration and whether
 * ads run at all, saved under the same keys as the Catalogue dialog's Catalog tab.
 */
class AdsSettingsDialog(
    context: Context,
    // Taken for the caller's signature; nothing here calls it.
    private val menuTouchListener: MenuTouchListener
) : Dialog(context) {

    private lateinit var binding: DialogAdsSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogAdsSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Missing prefs fall back to the Catalogue dialog's default constants, so both dialogs
        // start from the same values.
        binding.etAdsInterval.setText(PrefManager.getInt(context, "pref_ads_interval", CatalogueDialog.DEFAULT_ADS_INTERVAL).toString())
        binding.etSlidingInterval.setText(PrefManager.getInt(context, "pref_sliding_interval", CatalogueDialog.DEFAULT_SLIDING_INTERVAL).toString())
        val autoScroll = PrefManager.getBoolean(context, "pref_ads_auto_scroll_enabled", true)
        // The two radio buttons are set as a pair so exactly one starts checked; Save reads only
        // rbStart.
        binding.rbStart.isChecked = autoScroll
        binding.rbStop.isChecked = !autoScroll

        binding.btnSave.setOnClickListener {
            // Both fields are trimmed before parsing. The check below then rejects any result that
            // is not above zero, so 0 or -5 leaves the prefs unchanged.
            val adsInterval = Apputils.safeInt(binding.etAdsInterval.text.toString().trim())
            val slidingInterval = Apputils.safeInt(binding.etSlidingInterval.text.toString().trim())
            if (adsInterval <= 0 || slidingInterval <= 0) {
                Toast.makeText(context, "Please enter times greater than 0", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            PrefManager.saveInt(context, "pref_ads_interval", adsInterval)
            PrefManager.saveInt(context, "pref_sliding_interval", slidingInterval)
            // The slide time is stored twice, as an int and as the string pref_slider_delay, so
            // readers of either key see the same new value.
            PrefManager.saveString(context, "pref_slider_delay", slidingInterval.toString())
            PrefManager.saveBoolean(context, "pref_ads_auto_scroll_enabled", binding.rbStart.isChecked)
            dismiss()
        }
        binding.btnCancel.setOnClickListener { dismiss() }
    }
}
