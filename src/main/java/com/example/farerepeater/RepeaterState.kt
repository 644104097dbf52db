/*
 * Holds one immutable snapshot of text values plus a single flag, with a blank default for every
 * field, so callers can build partial states and change them by copying with altered fields.
 */
package com.example.farerepeater

/**
 * With no arguments this gives an all-empty state with isClearEvent false, and as a data class two
 * states with equal fields compare equal.
 */
data class RepeaterState(
    val operatorName: String = "",
    val terminalId: String = "",
    val windowNo: String = "",
    val shiftNo: String = "",
    val fromCode: String = "",
    val fromHindi: String = "",
    val toCode: String = "",
    val toHindi: String = "",
    val date: String = "",
    val month: String = "",
    val adult: String = "",
    val child: String = "",
    val fare: String = "",
    val classType: String = "",
    val payMode: String = "",
    val paymentGateway: String = "",
    val fromName: String = "",
    val fromLine: String = "",
    val toName: String = "",
    val toLine: String = "",
    val disc: String = "",
    val train: String = "",
    val time: String = "",
    val smartCardBalance: String = "",
    val transTypeFull: String = "",
    val cancellationCharge: String = "",
    val fareType: String = "",
    val printICard: String = "",
    val isClearEvent: Boolean = false
)
