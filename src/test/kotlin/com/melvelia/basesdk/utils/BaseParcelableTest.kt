/*
 * Writes blocks of one BaseParcelable class and reads them with another, with a plain int after
 * each block. Each plain int must come back right after its block, whatever fields the reader has.
 */
package com.melvelia.basesdk.utils

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The printer formats' parcel blocks: a read always ends where its block ends. */
@RunWith(RobolectricTestRunner::class)
class BaseParcelableTest {

    class Two : BaseParcelable() { @FieldNumber(1) var a = 1; @FieldNumber(2) var b: String? = "two" }
    class One : BaseParcelable() { @FieldNumber(1) var a = 0 }
    class Boxed : BaseParcelable() { @FieldNumber(1) var a = 5; @FieldNumber(2) var b: Int? = null; @FieldNumber(3) var c = 7 }

    @Test fun aReaderWithFewerFieldsAndAWriterWithANullNumberLeaveTheNextValueInPlace() {
        val parcel = Parcel.obtain()
        Two().writeFromParcel(parcel, 0)
        parcel.writeInt(42)
        Boxed().writeFromParcel(parcel, 0)
        parcel.writeInt(43)
        parcel.setDataPosition(0)

        assertEquals(1, One().apply { readFromParcelable(parcel) }.a)
        assertEquals(42, parcel.readInt())
        val boxed = Boxed().apply { a = 0; c = 0; readFromParcelable(parcel) }
        // Boxed wrote null for field 2. The read restores a, but c stays 0 rather than its written
        // 7. The read still ends at the block's end, so 43 follows.
        assertEquals(listOf(5, 0), listOf(boxed.a, boxed.c))
        assertEquals(43, parcel.readInt())
        parcel.recycle()
    }
}
