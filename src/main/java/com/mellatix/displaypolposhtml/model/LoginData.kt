/*
 * Carries the login fields plus a nested DeviceInfoModel; the three catalog names and StoreId
 * default to empty strings when omitted.
 */
package com.mellatix.displaypolposhtml.model

data class LoginData(
    val Action: String,
    val MerchantName: String,
    val Key: String,
    val PosName: String,
    val Msg: String,
    val SerialNo: String,
    val deviceInfo : DeviceInfoModel,
    val adsCatalogName: String = "",
    val htmlCatalogName: String = "",
    val zipCatalogName: String = "",
    val StoreId : String = ""
)
