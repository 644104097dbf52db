/*
 * Checks how PrefManager's getString and getInt read values that were written under other types.
 */
package com.mellatix.displaypolposhtml.prefrence

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrefManagerTest {

    private val ctx = RuntimeEnvironment.getApplication()

    @Test
    fun getStringReadsEveryStoredType() {
        // Written straight through the editor with commit, so each type is stored as itself and is
        // on disk before the reads.
        PrefManager.getSharedPreferences(ctx).edit()
            .putInt("i", 7).putLong("l", 8L).putFloat("f", 1.5f).putBoolean("b", true)
            .putStringSet("set", setOf("x")).commit()
        PrefManager.saveString(ctx, "s", "text")
        // Int, Long, Float and Boolean come back as their text, while a string set and a missing
        // key give "".
        assertEquals(
            listOf("7", "8", "1.5", "true", "", "text", ""),
            listOf("i", "l", "f", "b", "set", "s", "missing").map { PrefManager.getString(ctx, it) }
        )
    }

    @Test
    fun getIntParsesStoredTextElseGivesTheDefault() {
        PrefManager.saveString(ctx, "n", "42")
        PrefManager.saveString(ctx, "word", "abc")
        PrefManager.getSharedPreferences(ctx).edit().putLong("long", 5L).commit()
        // "42" is parsed, while text that is not a number, a stored Long and a missing key all
        // give the default.
        assertEquals(
            listOf(42, -1, -1, -1),
            listOf("n", "word", "long", "missing").map { PrefManager.getInt(ctx, it, -1) }
        )
    }
}
