/*
 * Checks that frame strings parsed by FareRepeaterParser and folded through
 * FareRepeaterReducer.reduce fill the expected fields of RepeaterState. Each test builds a state
 * from raw frames with the run helper and compares the fields those frames set. The last test
 * checks which strings the parser accepts.
 */
package com.example.farerepeater

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class FareRepeaterReducerTest {

    /**
     * Frames are applied in order starting from the from state. A frame the parser rejects makes
     * !! throw, which fails the test.
     */
    private fun run(vararg frames: String, from: RepeaterState = RepeaterState()): RepeaterState =
        frames.fold(from) { state, frame -> FareRepeaterReducer.reduce(state, FareRepeaterParser.parse(frame)!!) }

    @Test
    fun stationFramesSetCodeNameAndLine() {
        // Code 01 sets the from station and code 19 the to station, and the spaces around New
        // Delhi are expected to be trimmed.
        val s = run("\$0119NDLS: New Delhi :NR^", "\$1919CSMT:Mumbai CSMT:CR^")
        assertEquals(listOf("NDLS", "New Delhi", "NR"), listOf(s.fromCode, s.fromName, s.fromLine))
        assertEquals(listOf("CSMT", "Mumbai CSMT", "CR"), listOf(s.toCode, s.toName, s.toLine))
    }

    @Test
    fun singleFieldFramesSetTheirField() {
        val s = run("\$030545.00^", "\$04045.00^", "\$08041035^", "\$090812/03/26^", "\$2100120.500^")
        assertEquals("45.00", s.fare)
        assertEquals("5.00", s.disc)
        assertEquals("1035", s.time)
        assertEquals("12/03/26", s.date)
        assertEquals("120.500", s.smartCardBalance)
    }

    @Test
    fun passengerCountsDropLeadingZeros() {
        // The data 002 and 000 are expected as 2 and 0, so a zero count stays 0 instead of
        // becoming empty.
        val s = run("\$0503002^", "\$0603000^")
        assertEquals("2", s.adult)
        assertEquals("0", s.child)
    }

    @Test
    fun trainTypeCodeIsMappedCaseInsensitively() {
        assertEquals("Mail/Exp", run("\$0701e^").train)
    }

    @Test
    fun transactionAndCancelFramesMapTheTypeAndTakeTheCharge() {
        assertEquals("Journey Ticket", run("\$1204JRNY^").transTypeFull)
        val cancel = run("\$1417CANC:100.00:30.00^")
        assertEquals("Cancellation", cancel.transTypeFull)
        assertEquals("30.00", cancel.cancellationCharge)
    }

    @Test
    fun headerFrameSetsOperatorTerminalWindowAndShift() {
        val s = run("\$1513Ram:T01:W3:S1^")
        assertEquals(listOf("Ram", "T01", "W3", "S1"), listOf(s.operatorName, s.terminalId, s.windowNo, s.shiftNo))
    }

    @Test
    fun rawDataFramesKeepTheirColons() {
        val s = run("\$22027upi://pay?pa=rail@upi&am=45^", "\$2302SL^")
        assertEquals("upi://pay?pa=rail@upi&am=45", s.printICard)
        assertEquals("SL", s.fareType)
    }

    @Test
    fun clearFrameWipesTheTicketAndTheNextFrameEndsTheClearEvent() {
        val full = run("\$1513Ram:T01:W3:S1^", "\$0117NDLS:New Delhi:NR^", "\$030545.00^", "\$22009upi://pay^")
        val cleared = run("\$1300^", from = full)
        assertTrue(cleared.isClearEvent)
        // Equality with a fresh state that carries only the header fields shows that the clear
        // frame keeps operator, terminal, window and shift and resets every other field.
        assertEquals(RepeaterState(operatorName = "Ram", terminalId = "T01", windowNo = "W3", shiftNo = "S1", isClearEvent = true), cleared)
        assertFalse(run("\$9900^", from = cleared).isClearEvent)
    }

    @Test
    fun malformedFrameIsRejectedButAStartOfDataFrameWithNoDataIsKept() {
        // A letter where digits are expected makes parse return null, while $000^ parses to code 0
        // with empty data.
        assertNull(FareRepeaterParser.parse("\$03x145.00^"))
        assertEquals(ParsedCommand(code = 0, rawData = ""), FareRepeaterParser.parse("\$000^"))
    }
}
