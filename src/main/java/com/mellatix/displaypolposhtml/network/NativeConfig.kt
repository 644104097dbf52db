package com.mellatix.displaypolposhtml.network

/**
 * Bridge to the "nativeconfig" library, which supplies the base URL at runtime.
 */
object NativeConfig {
    init {
        System.loadLibrary("nativeconfig")
    }

    external fun nativeBaseUrl(): String
}
