package com.mellatix.displaypolposhtml.model.parser

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so missing keys give empty strings, zero ids, false flags and empty
 * Data.
 */
data class CatalogSchedulerMessage(
    @SerializedName("Name")
    val name: String = "",
    @SerializedName("SenderRole")
    val senderRole: String = "",
    @SerializedName("CreatedBy")
    val createdBy: String = "",
    @SerializedName("SenderId")
    val senderId: Int = 0,
    @SerializedName("SenderIdentityName")
    val senderIdentityName: String = "",
    @SerializedName("CreatedId")
    val createdId: Int = 0,
    @SerializedName("CreatedIdentityName")
    val createdIdentityName: String = "",
    @SerializedName("CatalogSchedulerId")
    val catalogSchedulerId: Int = 0,
    @SerializedName("Data")
    val data: List<CatalogSchedulerDataItem> = emptyList(),
    @SerializedName("Ip")
    val ip: String = "",
    @SerializedName("Action")
    val action: String = "",
    @SerializedName("IsResponse")
    val isResponse: Boolean = false,
    @SerializedName("Msg")
    val msg: String = "",
    @SerializedName("ReqId")
    val reqId: String = ""
)
