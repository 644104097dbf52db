/*
 * Stand-in for Firebase's FirebaseApp (com.google.firebase), as RemoteConfigManager uses it: it only
 * keeps the application context that the Remote Config stand-in reads its defaults with.
 */
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {

    companion object {
        @Volatile
        private var defaultApp: FirebaseApp? = null

        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp? {
            defaultApp = defaultApp ?: FirebaseApp(context.applicationContext)
            return defaultApp
        }

        @JvmStatic
        fun getInstance(): FirebaseApp = defaultApp
            ?: throw IllegalStateException("Default FirebaseApp is not initialized in this process")
    }
}
