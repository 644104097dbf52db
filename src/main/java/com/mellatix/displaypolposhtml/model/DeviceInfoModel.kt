/*
 * Holds a device's size, active flag and descriptive strings; every property is mutable and
 * defaults to null or false.
 */
package com.mellatix.displaypolposhtml.model

import java.math.BigDecimal

data class DeviceInfoModel(
    var width: BigDecimal? = null,
    var height: BigDecimal? = null,
    var deviceActive: Boolean = false,
    var deviceType: String? = null,
    var deviceModelNo: String? = null,
    var deviceHardware: String? = null,
    var deviceSoftwareVersion: String? = null
)
