/*
 * Checks the Catalog tab of CatalogueDialog. A sliding interval of zero keeps the dialog open and
 * reports nothing. Valid values close the dialog, reach the callback as one AdsConfig, and land in
 * three preferences.
 */
package com.mellatix.displaypolposhtml.dialog.controlpanel

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import com.mellatix.displaypolposhtml.R
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The Catalogue dialog's Catalog tab saves the ads timing the ads player reads, and refuses a zero. */
@RunWith(RobolectricTestRunner::class)
class CatalogueDialogTest {

    @Test
    fun applySavesAdsSettingsAndReportsThem() {
        // The app theme is applied before the dialog is built, since the dialog inflates its views
        // from this activity.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            .apply { setTheme(R.style.Theme_DisplayPolPosHtml) }
        var saved: CatalogueDialog.AdsConfig? = null
        // The callback keeps the last AdsConfig it receives, so null means Apply was refused.
        val dialog = CatalogueDialog(activity) { saved = it }.apply { show() }
        // With nothing saved, the ads interval field shows 10.
        assertEquals("10", dialog.findViewById<EditText>(R.id.etAdsInterval).text.toString())

        dialog.findViewById<EditText>(R.id.etSlidingInterval).setText("0")
        dialog.findViewById<View>(R.id.btnApplyNow).performClick()
        assertTrue(dialog.isShowing)
        // The refused Apply neither closes the dialog nor calls back.
        assertEquals(null, saved)

        dialog.findViewById<EditText>(R.id.etAdsInterval).setText("20")
        dialog.findViewById<EditText>(R.id.etSlidingInterval).setText("4")
        // Choosing Stop is what turns the third AdsConfig field, auto scroll, to false.
        dialog.findViewById<CompoundButton>(R.id.rbStop).isChecked = true
        dialog.findViewById<View>(R.id.btnApplyNow).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(CatalogueDialog.AdsConfig(20, 4, false), saved)
        // Each default read here (10, 5, true) differs from the expected value, so a preference
        // that was never written fails its check.
        assertEquals(20, PrefManager.getInt(activity, "pref_ads_interval", 10))
        assertEquals(4, PrefManager.getInt(activity, "pref_sliding_interval", 5))
        assertFalse(PrefManager.getBoolean(activity, "pref_ads_auto_scroll_enabled", true))
    }
}
