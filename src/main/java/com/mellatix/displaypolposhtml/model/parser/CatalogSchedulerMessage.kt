/*
 * Holds one catalog scheduler message: sender and creator identities, a list of data items, the
 * action, and request fields.
 */
package com.mellatix.displaypolposhtml.model.parser

/**
 * Every field has a default, so the class also gets a no-argument constructor and any field can be
 * left out when building one.
 */
data class CatalogSchedulerMessage(
    val Name: String = "",
    val SenderRole: String = "",
    val CreatedBy: String = "",
    val SenderId: Int = 0,
    val SenderIdentityName: String = "",
    val CreatedId: Int = 0,
    val CreatedIdentityName: String = "",
    val CatalogSchedulerId: Int = 0,
    val Data: List<CatalogSchedulerDataItem> = emptyList(),
    val Ip: String = "",
    val Action: String = "",
    val IsResponse: Boolean = false,
    val Msg: String = "",
    val ReqId: String = ""
)
