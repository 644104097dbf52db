package com.mellatix.displaypolposhtml.network

import android.util.Base64

/**
 * Symmetric serial-number transform.
 *
 * Algorithm:
 *   1. XOR-cycle the UTF-8 serial bytes with the UTF-8 key bytes.
 *   2. Base64-encode (URL-safe, no padding, no wrap) so the result transfers cleanly in JSON.
 */
object SerialEncryptor {

    /**
     * @param serialId Raw device serial.
     * @param key Shared key used for the XOR cycle.
     * @return URL-safe Base64 (no padding, no wrap) of the XOR-cycled UTF-8 serial.
     *         An empty serial is returned verbatim.
     * @throws IllegalArgumentException if [key] is empty.
     */
    fun encrypt(serialId: String, key: String): String {
        if (serialId.isEmpty()) return serialId
        require(key.isNotEmpty()) { "SerialEncryptor: key is empty" }

        val raw = serialId.toByteArray(Charsets.UTF_8)
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        val out = ByteArray(raw.size) { i ->
            (raw[i].toInt() xor keyBytes[i % keyBytes.size].toInt()).toByte()
        }
        return Base64.encodeToString(out, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }
}
