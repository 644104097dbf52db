package com.mellatix.displaypolposhtml.network

import com.google.gson.annotations.SerializedName

/**
 * Request model for a device-info registration.
 *
 * [serialNo] carries the encoded serial number, sent as "serialno".
 */
data class DeviceInfoRequest(
    @SerializedName("serialno")
    val serialNo: String
)
