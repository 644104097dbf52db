/*
 * Describes an acknowledgement reply whose Action and OriginalAction default to fixed tags, while
 * the request, status and device fields default to empty.
 */
package com.mellatix.displaypolposhtml.model.parser

data class CatalogSchedulerAcknowledgement(
    val Action: String = "catalogscheduler_ack",
    val OriginalAction: String = "catalogscheduler",
    val ReqId: String = "",
    val Status: String = "",
    val Message: String = "",
    val MerchantName: String = "",
    val PosName: String = "",
    val SerialNo: String = ""
)
