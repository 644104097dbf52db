/*
 * Pins SerialEncryptor.encrypt to its output for a known input and to its empty-input and
 * empty-key behavior.
 */
package com.mellatix.displaypolposhtml.network

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SerialEncryptorTest {

    @Test
    fun serialIsXorCycledWithTheKeyAndUrlSafeBase64WithoutPadding() {
        // 'a'^'k', 'a'^'9', 'T'^'k', 'a'^'9' = 0a 58 3f 58; standard Base64 would be "Clg/WA=="
        assertEquals("Clg_WA", SerialEncryptor.encrypt("aaTa", "k9"))
    }

    @Test
    fun emptySerialIsReturnedAndEmptyKeyIsRefused() {
        // An empty serial gives an empty result even with an empty key, while a non-empty serial
        // with an empty key throws IllegalArgumentException.
        assertEquals("", SerialEncryptor.encrypt("", ""))
        assertThrows(IllegalArgumentException::class.java) { SerialEncryptor.encrypt("SN1", "") }
    }
}
