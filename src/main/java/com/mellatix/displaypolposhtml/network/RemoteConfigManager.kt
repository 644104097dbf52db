package com.mellatix.displaypolposhtml.network

import android.content.Context
import com.mellatix.displaypolposhtml.R
import com.google.firebase.FirebaseApp
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

/**
 * Thin wrapper around Firebase Remote Config.
 *
 * Secret values and the TMS server URL are read from Remote Config.
 *
 * Usage:
 *   val cfg = RemoteConfigManager.posDataToken()
 *   if (cfg.isNotEmpty()) { ... }
 */
object RemoteConfigManager {

    private const val TAG = "RemoteConfigManager"

    // Keys — must match the defaults XML and the Remote Config values.
    private const val KEY_POS_DATA_TOKEN = "pos_data_token"
    private const val KEY_SECURITY_KEY = "security_key"
    private const val KEY_TMS_SERVER_URL = "tms_server_url"

    private const val MIN_FETCH_INTERVAL_DEBUG_SECONDS = 0L
    private const val MIN_FETCH_INTERVAL_PROD_SECONDS = 3600L

    @Volatile
    private var initialised = false

    /** Does nothing once initialisation has succeeded; failures are swallowed. */
    fun init(context: Context) {
        if (initialised) return
        runCatching {
            FirebaseApp.initializeApp(context.applicationContext)
            val rc = Firebase.remoteConfig
            val settings = remoteConfigSettings {
                minimumFetchIntervalInSeconds = MIN_FETCH_INTERVAL_DEBUG_SECONDS
            }
            rc.setConfigSettingsAsync(settings)
            rc.setDefaultsAsync(R.xml.remote_config_defaults)
                .addOnCompleteListener {
                    fetchAndActivate(rc)
                }
            initialised = true
        }.onFailure {
        }
    }

    private fun fetchAndActivate(rc: FirebaseRemoteConfig) {
        rc.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                task.result
            }
        }
    }

    // ── Accessors ──────────────────────────────────────────────────────────

    fun posDataToken(): String = runCatching { Firebase.remoteConfig.getString(KEY_POS_DATA_TOKEN) }.getOrDefault("")
    fun securityKey(): String = runCatching { Firebase.remoteConfig.getString(KEY_SECURITY_KEY) }.getOrDefault("")
    fun tmsServerUrl(): String = runCatching { Firebase.remoteConfig.getString(KEY_TMS_SERVER_URL) }.getOrDefault("")
}
