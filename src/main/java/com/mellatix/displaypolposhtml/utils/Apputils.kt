package com.mellatix.displaypolposhtml.utils

import android.content.Context
import android.os.Build
import com.mellatix.displaypolposhtml.model.DeviceInfoModel
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal
import java.net.URI

/** Logging and small checks shared by the app; every log line goes through [AppLogger]. */
object Apputils {

    fun logDebug(tag: String, message: String) = AppLogger.d(tag, message)

    fun logError(tag: String, message: String, throwable: Throwable? = null) = AppLogger.e(tag, message, throwable)

    /** True when [text] is a JSON object or array. */
    fun isJson(text: String): Boolean {
        val trimmed = text.trim()
        return runCatching { if (trimmed.startsWith("[")) JSONArray(trimmed) else JSONObject(trimmed) }.isSuccess
    }

    /** True for a ws:// or wss:// URL with a host. */
    fun isValidWebSocketUrl(url: String): Boolean = runCatching {
        val uri = URI(url.trim())
        (uri.scheme == "ws" || uri.scheme == "wss") && !uri.host.isNullOrEmpty()
    }.getOrDefault(false)

    fun safeInt(text: String, default: Int = 0): Int = text.trim().toIntOrNull() ?: default

    /** A download ack's status: "success" with no failures, "partial_success" with some saved, else "error". */
    fun ackStatus(successCount: Int, failCount: Int): String =
        if (failCount == 0) "success" else if (successCount > 0) "partial_success" else "error"

    /** Screen size and build of this device, as the TMS device-info packet sends them. */
    fun getDeviceInfo(context: Context): DeviceInfoModel {
        val metrics = context.resources.displayMetrics
        return DeviceInfoModel(
            width = BigDecimal(metrics.widthPixels),
            height = BigDecimal(metrics.heightPixels),
            deviceActive = true,
            deviceType = "Android",
            deviceModelNo = Build.MODEL,
            deviceHardware = Build.HARDWARE,
            deviceSoftwareVersion = Build.VERSION.RELEASE
        )
    }
}
