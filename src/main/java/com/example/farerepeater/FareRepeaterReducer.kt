/*
 * Turns one parsed command into the next RepeaterState without touching the old one: each branch
 * returns a copy with only the fields that command owns replaced, taken by position from the
 * colon-split data. Code 13 blanks every display field and raises isClearEvent. All other branches
 * lower it, so the flag is true only on the state produced by that one clear. The coordinator's
 * inactivity timer also reaches the clear branch by passing a synthetic code 13. Small helpers
 * normalise passenger counts and turn train and transaction codes into labels.
 */
package com.example.farerepeater

import java.util.Locale

/**
 * Pure reducer: takes current state + a parsed command → returns new state.
 * No side effects, no Android dependencies — trivially unit-testable in isolation.
 */
object FareRepeaterReducer {

    /**
     * Codes that share a meaning share a branch. For example, 1, 17 and 18 all fill the origin. A
     * code with no branch returns the state unchanged apart from isClearEvent.
     */
    fun reduce(state: RepeaterState, cmd: ParsedCommand): RepeaterState {
        // Splitting at every colon means an empty rawData gives one empty segment. Any segment
        // past the end reads as "" through field(). Extra segments beyond those a branch reads are
        // ignored.
        val parts = cmd.rawData.split(":")

        // Every branch sets isClearEvent explicitly. updateState fires onClearEvent whenever it
        // sees the flag, so a branch that left it as copied could fire the callback again after a
        // clear.
        return when (cmd.code) {

            // ── From / To station ─────────────────────────────────────────────
            1,
            17,
            18 -> state.copy(
                fromCode  = parts.field(0),
                fromName  = parts.field(1),
                fromLine  = parts.field(2),
                isClearEvent = false
            )

            // Destination uses the same layout as origin: segment 0 is the code, 1 the name, 2 the
            // line.
            2,
            19,
            20 -> state.copy(
                toCode  = parts.field(0),
                toName  = parts.field(1),
                toLine  = parts.field(2),
                isClearEvent = false
            )

            // ── Individual fare fields ────────────────────────────────────────
            3 -> state.copy(fare = parts.field(0), isClearEvent = false)

            // Only the first segment is kept, trimmed; anything after a colon is dropped.
            4 -> state.copy(disc = parts.field(0), isClearEvent = false)

            // Leading zeros are stripped, so "003" becomes "3". A missing or all-zero field
            // becomes "0", never "". Non-digit text passes through with only its leading zeros
            // removed.
            5 -> state.copy(
                adult = normalizeCount(parts.field(0)),
                isClearEvent = false
            )

            6 -> state.copy(
                child = normalizeCount(parts.field(0)),
                isClearEvent = false
            )

            // Lookup ignores case and surrounding spaces, so " e" gives "Mail/Exp". Several known
            // codes map to an empty label, while an empty or unknown code gives "INVALID".
            7 -> state.copy(
                train = mapTrainType(parts.field(0)),
                isClearEvent = false
            )

            8 -> state.copy(time = parts.field(0), isClearEvent = false)

            9 -> state.copy(date = parts.field(0), isClearEvent = false)

            // The parser turns "$21000.000^" into data "0.000", which is stored here as the
            // balance "0.000".
            21 -> state.copy(smartCardBalance = parts.field(0), isClearEvent = false)

            // ── Transaction type ──────────────────────────────────────────────
            12 -> state.copy(
                transTypeFull = mapTransactionType(parts.field(0)),
                isClearEvent = false
            )

            // ── Cancel-specific (code 14) ─────────────────────────────────────
            14 -> state.copy(
                transTypeFull      = mapTransactionType(parts.field(0)),
                cancellationCharge = parts.field(2),
                isClearEvent = false
            )

            // ── Code 15: the first four state fields ──────────────────────────
            15 -> state.copy(
                parts.field(0),
                parts.field(1),
                parts.field(2),
                parts.field(3),
                isClearEvent = false
            )

            // ── Clear signal (code 13) — IMMEDIATE wipe ───────────────────────
            13 -> state.copy(
                isClearEvent = true,
                fromCode = "",
                fromName = "",
                fromLine = "",
                toCode = "",
                toName = "",
                toLine = "",
                fare = "",
                disc = "",
                fareType = "",
                adult = "",
                child = "",
                train = "",
                time = "",
                date = "",
                smartCardBalance = "",
                transTypeFull = "",
                cancellationCharge = "",
                printICard = ""
            )

            // ── Code-22 Dynamic Data ──────────────────────────────────────────
            22 -> state.copy(
                printICard = cmd.rawData.trimEnd(*charArrayOf()),
                isClearEvent = false
            )

            // ── Code-23 raw data ──────────────────────────────────────────────
            23 -> {
                // Unlike the split branches, code 23 keeps the whole rawData as the fare type,
                // colons included.
                state.copy(fareType = cmd.rawData.trimEnd(*charArrayOf()), isClearEvent = false)
            }

            // ── Any other code only resets the clear flag ─────────────────────
            // The Coordinator's inactivity flush calls reduce(state, ParsedCommand(13, "")),
            // which hits the clear branch above and sets isClearEvent=true.
            else -> state.copy(isClearEvent = false)
        }
    }

    // ── Private helpers ───────────────────────────────────────────────────────

    /** Safe index into the colon-split list; returns "" for out-of-bounds. */
    private fun List<String>.field(i: Int): String =
        if (i in indices) this[i].trim() else ""

    /**
     * Strips leading zeros: "001" → "1", "000" → "0".
     */
    private fun normalizeCount(raw: String): String =
        raw.trimStart('0').ifEmpty { "0" }

    /**
     * TrainType code → human-readable label.
     */
    fun mapTrainType(code: String): String = when (code.trim().uppercase(Locale.ROOT)) {
        "U" -> ""
        "E" -> "Mail/Exp"
        "W" -> ""
        "C" -> ""
        "M" -> ""
        "T" -> ""
        "S" -> ""
        "B" -> "ABS"
        "O" -> ""
        "N" -> ""
        "A" -> ""
        "H" -> ""
        else -> "INVALID"
    }

    /**
     * TransactionType code → full English label.
     */
    fun mapTransactionType(code: String): String = when (code.trim().uppercase(Locale.ROOT)) {
        "JRNY" -> "Journey Ticket"
        "SF"   -> "Superfast Ticket"
        "BPT"  -> "BPT Ticket"
        "RRTT" -> "Rail/Tourist"
        "MR"   -> "Money Receipt"
        "RT"   -> "Reservation Slip"
        "PART" -> "Partial Cancellation"
        "CANC" -> "Cancellation"
        "PLAT" -> "Platform"
        "CARD" -> "I Card"
        "ST"   -> "Season Ticket"
        "SPLC" -> "Special Cancel"
        "CAB"  -> "Cab Road Ticket"
        "RWLT" -> "R Wallet TopUp"
        "SMC"  -> "SMC Recharge"
        "NI"   -> "Non-Issue"
        "MOBL" -> "Mobile Ticket"
        "RWLS" -> "R Wallet Surrender"
        "MMQT" -> ""
        else   -> "INVALID"
    }
}
