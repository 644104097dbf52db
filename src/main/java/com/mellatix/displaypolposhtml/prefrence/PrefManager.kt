/*
 * Wraps one private SharedPreferences file for the app and holds the key names and default texts
 * that other code passes in. Each read or write looks the file up through getSharedPreferences, so
 * the object keeps no state of its own. Writes use apply, which updates memory at once and writes
 * to disk in the background. The readers differ in how they treat a value stored under a different
 * type: getString and getInt fall back to other types, while getBoolean and getKioskMode read the
 * key directly. initDefaultMessages seeds the message keys without overwriting any that already
 * exist.
 */
package com.mellatix.displaypolposhtml.prefrence

import android.content.Context
import android.content.SharedPreferences

object PrefManager {
    
    /**
     * Name of the backing preferences file; changing it points every read at a new, empty file and
     * leaves values saved under the old name unread.
     */
    const val PREF_NAME = "displaypolposhtml"

    fun getSharedPreferences(context: Context): SharedPreferences {
        // MODE_PRIVATE limits the file to this app; the platform returns the same instance for the
        // same name within a process, so repeated lookups share one in-memory copy.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    fun saveString(context: Context, key: String, value: String) {
        // apply makes the new value visible to reads right away, before the disk write has
        // finished.
        getSharedPreferences(context).edit().putString(key, value).apply()
    }

    // Reads the value as text, falling back through the other stored types on a type mismatch.
    fun getString(context: Context, key: String): String {
        // A missing key returns "" here; only a key stored as a non-String type throws
        // ClassCastException and enters the fallbacks.
        return try {
            getSharedPreferences(context).getString(key, null) ?: ""
        } catch (e: ClassCastException) {
            // The fallbacks try Int, Long, Float and Boolean in turn, each catching the mismatch
            // of the one before; a stored Long 9000000000 fails getInt and returns "9000000000".
            val prefs = getSharedPreferences(context)
            try {
                // Int.MIN_VALUE acts as a sentinel for absent, so a stored value exactly equal to
                // it comes back as "" rather than its digits.
                prefs.getInt(key, Int.MIN_VALUE)
                    .takeIf { it != Int.MIN_VALUE }?.toString() ?: ""
            } catch (e: ClassCastException) {
                try {
                    prefs.getLong(key, Long.MIN_VALUE)
                        .takeIf { it != Long.MIN_VALUE }?.toString() ?: ""
                } catch (e: ClassCastException) {
                    try {
                        // NaN is the sentinel here, so a stored Float 1.5 gives "1.5" and a stored
                        // NaN gives "".
                        prefs.getFloat(key, Float.NaN)
                            .takeIf { !it.isNaN() }?.toString() ?: ""
                    } catch (e: ClassCastException) {
                        try {
                            // No sentinel is used for Boolean, so a stored true gives "true"; any
                            // other type, such as a string set, fails this too and yields "".
                            prefs.getBoolean(key, false).toString()
                        } catch (e: ClassCastException) {
                            ""
                        }
                    }
                }
            }
        }
    }

    fun saveInt(context: Context, key: String, value: Int) {
        getSharedPreferences(context).edit().putInt(key, value).apply()
    }

    /**
     * Reads an Int, and if the key holds a String, parses it instead: a stored "30" gives 30,
     * while "abc" or a missing key gives defaultValue.
     */
    fun getInt(context: Context, key: String, defaultValue: Int): Int {
        return try {
            getSharedPreferences(context).getInt(key, defaultValue)
        } catch (e: ClassCastException) {
            try {
                // The broad catch below means any failure in this fallback also ends in
                // defaultValue.
                getSharedPreferences(context).getString(key, null)?.toIntOrNull() ?: defaultValue
            } catch (e: Exception) {
                defaultValue
            }
        }
    }

    fun saveBoolean(context: Context, key: String, value: Boolean) {
        getSharedPreferences(context).edit().putBoolean(key, value).apply()
    }

    fun getBoolean(context: Context, key: String, defaultValue: Boolean = false): Boolean {
        // Reads the key directly with no type fallback, so a missing key returns defaultValue.
        return getSharedPreferences(context).getBoolean(key, defaultValue)
    }

    fun getKioskMode(context: Context): Boolean {
        // Same as getBoolean for the kiosk key, with false when the key is absent.
        return getSharedPreferences(context).getBoolean(PREF_IS_KIOSK_MODE, false)
    }

    const val PREF_TOKEN = "pref_token"
    const val PREF_CATALOG_ID = "pref_catalog_id"
    const val PREF_CATALOG_NAME = "pref_catalog_name"
    const val PREF_IMEI = "pref_imei"
    const val PREF_SERIAL_NO = "pref_serial_no"
    const val PREF_SERVER_URL = "pref_server_url"
    const val PREF_SERVER_IP = "pref_server_ip"
    const val PREF_SERVER_PORT = "pref_server_port"
    const val PREF_IS_KIOSK_MODE = "pref_is_kiosk_mode"
    const val PREF_WEBSITE_SERVER_ENABLED = "pref_website_server_enabled"
    
    // WiFi related prefs
    const val PREF_WIFI_PIN = "pref_wifi_pin"
    const val PREF_POS_IDENTITY_NAME = "pref_pos_identity_name"
    const val PREF_COMPANY_IDENTITY_NAME = "pref_company_identity_name"
    const val PREF_STORE_IDENTITY_NAME = "pref_store_identity_name"

    // Connection statuses
    const val PREF_USB_IS_CONNECTED = "pref_usb_is_connected"
    const val PREF_USB_AUTO_CONNECT = "pref_usb_auto_connect"

    const val PREF_AOA_IS_CONNECTED = "pref_aoa_is_connected"
    const val PREF_AOA_AUTO_CONNECT = "pref_aoa_auto_connect"

    const val PREF_USB2_IS_CONNECTED = "pref_usb2_is_connected"
    const val PREF_ACTIVE_CONNECTION = "pref_active_connection"

    const val PREF_IS_CONNECTED = "pref_is_connected"

    // Default customizable messages
    const val PREF_DISPLAY_QR_MESSAGE = "pref_displayqr_message"
    const val PREF_DISPLAY_TOTAL_MESSAGE = "pref_total_message"
    const val PREF_DISPLAY_SUCCESS_MESSAGE = "pref_display_success_message"
    const val PREF_DISPLAY_FAIL_MESSAGE = "pref_display_fail_message"
    const val PREF_DISPLAY_CANCEL_MESSAGE = "pref_display_cancel_message"
    const val PREF_DISPLAY_PENDING_MESSAGE = "pref_display_pending_message"
    
    // System preferences
    const val PREF_WELCOME_MESSAGE = "pref_welcome_message"
    const val PREF_AUTO_CONNECT = "pref_auto_connect"
    const val PREF_USB_DEVICE = "pref_usb_device"
    const val PREF_USB_BAUDRATE = "pref_usb_baudrate"
    const val PREF_WELCOME_BYTES = "pref_welcome_bytes"
    const val PREF_SOUND_ENABLED = "pref_sound_enabled"

    const val PREF_SLIDER_DELAY = "pref_slider_delay"
    const val PREF_HTML_NAME = "pref_html_name"

    const val PREF_USE_VOICE_TEMPLATE = "pref_use_voice_template"
    const val PREF_USB3_IS_CONNECTED = "pref_usb3_is_connected"
    const val PREF_USB3_FOLDER_PATH = "pref_usb3_folder_path"
    const val PREF_USB3_AUTO_CONNECT = "pref_usb3_auto_connect"
    const val PREF_TEMPLATE_TYPE = "pref_template_type"
    const val PREF_ZIP_NAME = "pref_zip_name"

    const val PREF_SOUND_ON_OFF = "pref_sound_on_off"

    const val PREF_USB2_AUTO_CONNECT = "pref_usb2_auto_connect"
    const val PREF_USB2_USE_DQR111 = "pref_usb2_use_dqr111"
    const val PREF_USB2_USE_INDIAN_RAILWAY = "pref_usb2_use_indian_railway"
    const val PREF_DEBUG_MODE = "pref_debug_mode"
    const val PREF_ADMIN_IDENTITY_NAME = "pref_admin_identity_name"

    const val PREF_ADS_AUTO_SCROLL_ENABLED = "pref_ads_auto_scroll_enabled"
    const val PREF_SLIDING_INTERVAL = "pref_sliding_interval"
    const val PREF_ADS_INTERVAL = "pref_ads_interval"
    const val PREF_WEBSITE_AUTO_START = "pref_website_auto_start"
    const val PREF_WEBSITE_SERVER_PORT = "pref_website_server_port"

    // USB 2 specific
    const val PREF_USB2_DEVICE = "pref_usb2_device"
    const val PREF_USB2_BAUDRATE = "pref_usb2_baudrate"

    // Template selection
    const val DQR111_TEMPLATE_DEFAULT = "default"
    const val TEMPLATE_TYPE_HTML_DOC = "html_doc"
    const val TEMPLATE_TYPE_HTML_ZIP = "html_zip"

    const val DQR111_TEMPLATE_HTML = "html"
    const val PREF_DQR111_TEMPLATE_TYPE = "pref_dqr111_template_type"

    const val DEFAULT_WELCOME_MESSAGE = "Welcome to Acme Display Co"

    /**
     * The <amount> token stays in the stored text; these defaults are only written into the file
     * by initDefaultMessages.
     */
    const val DEFAULT_DISPLAY_QR_MESSAGE = "Please Pay Rs <amount> for Your Bill"
    const val DEFAULT_DISPLAY_TOTAL_MESSAGE = "Your Bill total is Rs <amount>"
    const val DEFAULT_DISPLAY_SUCCESS_MESSAGE = "Rs <amount> Received, Transaction is Successful"
    const val DEFAULT_DISPLAY_FAIL_MESSAGE = "Transaction Failed"
    const val DEFAULT_DISPLAY_CANCEL_MESSAGE = "Transaction Cancelled"
    const val DEFAULT_DISPLAY_PENDING_MESSAGE = "Transaction pending"
    const val DEFAULT_WIFI_PIN = "7654"

    /**
     * Set default values for display messages if they are not already set.
     */
    fun initDefaultMessages(context: Context) {
        val prefs = getSharedPreferences(context)
        val editor = prefs.edit()
        // Maps each message key to the text it gets when the key is not yet in the file.
        val defaults = mapOf(
            PREF_WELCOME_MESSAGE to DEFAULT_WELCOME_MESSAGE,
            PREF_DISPLAY_TOTAL_MESSAGE to DEFAULT_DISPLAY_TOTAL_MESSAGE,
            PREF_DISPLAY_QR_MESSAGE to DEFAULT_DISPLAY_QR_MESSAGE,
            PREF_DISPLAY_SUCCESS_MESSAGE to DEFAULT_DISPLAY_SUCCESS_MESSAGE,
            PREF_DISPLAY_FAIL_MESSAGE to DEFAULT_DISPLAY_FAIL_MESSAGE,
            PREF_DISPLAY_CANCEL_MESSAGE to DEFAULT_DISPLAY_CANCEL_MESSAGE,
            PREF_DISPLAY_PENDING_MESSAGE to DEFAULT_DISPLAY_PENDING_MESSAGE
        )
        // contains is checked on the live prefs rather than the editor, so any value the user
        // already saved, even an empty string, is kept.
        defaults.forEach { (key, default) ->
            if (!prefs.contains(key)) editor.putString(key, default)
        }
        // All missing defaults are committed together in one apply, so the caller can run this on
        // every start without repeating writes.
        editor.apply()
    }
}
