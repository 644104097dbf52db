/*
 * Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig), which is not served here.
 * Defaults come from the app's defaults XML (<entry><key/><value/></entry>), as with the real one.
 * "Fetching" reads this machine's Java system properties named remoteconfig.<key>
 * (e.g. -Dremoteconfig.tms_server_url=ws://127.0.0.1:8090); activated values win over defaults.
 */
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfigSettings(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        var minimumFetchIntervalInSeconds: Long = 43200L
        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}

class FirebaseRemoteConfig private constructor(private val app: FirebaseApp) {

    private val defaults = HashMap<String, String>()
    private val activated = HashMap<String, String>()
    private var settings = FirebaseRemoteConfigSettings.Builder().build()

    companion object {
        const val PROPERTY_PREFIX = "remoteconfig."

        @Volatile
        private var instance: FirebaseRemoteConfig? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseRemoteConfig =
            instance ?: FirebaseRemoteConfig(FirebaseApp.getInstance()).also { instance = it }
    }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        // The settings are stored, but fetchAndActivate never reads them, so each call takes the
        // properties anew. The real Remote Config serves cached values until the minimum fetch
        // interval has passed.
        this.settings = settings
        return Task(null)
    }

    fun setDefaultsAsync(resourceId: Int): Task<Void> = try {
        val parser = app.applicationContext.resources.getXml(resourceId)
        var key: String? = null
        var tag: String? = null
        val read = HashMap<String, String>()
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> { tag = parser.name; if (tag == "entry") key = null }
                XmlPullParser.TEXT -> if (tag == "key") key = parser.text.trim() else if (tag == "value" && key != null) read[key] = parser.text
                XmlPullParser.END_TAG -> { if (parser.name == "value" && key != null) read.putIfAbsent(key, ""); tag = null }
            }
        }
        synchronized(this) { defaults.putAll(read) }
        Task(null)
    } catch (e: Exception) {
        Task(null, e)
    }

    /** Result: true when the fetched values differ from those active before. */
    fun fetchAndActivate(): Task<Boolean> {
        val fetched = HashMap<String, String>()
        System.getProperties().stringPropertyNames()
            .filter { it.startsWith(PROPERTY_PREFIX) }
            .forEach { fetched[it.removePrefix(PROPERTY_PREFIX)] = System.getProperty(it) }
        synchronized(this) {
            val changed = fetched != activated
            activated.clear()
            activated.putAll(fetched)
            return Task(changed)
        }
    }

    @Synchronized
    fun getString(key: String): String = activated[key] ?: defaults[key] ?: ""
}
