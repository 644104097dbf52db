/*
 * Provides small device helpers: putting a value into an HTML template, reading a device serial
 * through a chain of fallbacks, reading the app's version name, and picking a site-local IPv4
 * address. The methods share no state, and only the serial and version lookups need a Context.
 */
package com.mellatix.displaypolposhtml.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import com.ys.rkapi.MyManager
import com.ys.rkapi.Utils.Utils
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException

object AppUtilsCommon {

    fun modifyHTMLContent(
        htmlContent: String,
        content: String
    ): String {
        // Every occurrence of the exact, case-sensitive placeholder is replaced; text without it
        // comes back unchanged.
        return htmlContent.replace("<jsonvalue>",content, ignoreCase = false)
    }

    @SuppressLint("HardwareIds")
    fun getSerialNumber(context: Context): String {

        val myManager = MyManager.getInstance(context)
        var serial = myManager.sn

        // Fall back to system properties, then ANDROID_ID
        if (serial.isNullOrEmpty() || serial == "UNKNOWN") {
             serial = Utils.getValueFromProp("ro.serialno")
        }
        if (serial.isNullOrEmpty()) {
             serial = Utils.getValueFromProp("persist.sys.sn")
        }
        if (serial.isNullOrEmpty()) {
            serial = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }
        // Empty string when even ANDROID_ID is null.
        return serial ?: ""
    }

    @SuppressLint("HardwareIds")
    fun getAppVersion(context: Context): String {


        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // A null versionName becomes the text "null" through the string template below.
            val versionName = packageInfo.versionName

            "$versionName"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            "Version information not available"
        }
    }

    fun getIpAddress(): String {
        var ip = ""
        try {
            val enumNetworkInterfaces = NetworkInterface.getNetworkInterfaces()
            while (enumNetworkInterfaces.hasMoreElements()) {
                val networkInterface = enumNetworkInterfaces.nextElement()
                val enumInetAddress = networkInterface.inetAddresses
                while (enumInetAddress.hasMoreElements()) {
                    val inetAddress = enumInetAddress.nextElement()
                    // Loopback and IPv6 addresses fail this test, so the first site-local IPv4
                    // address in enumeration order wins, such as 192.168.1.20.
                    if (inetAddress.isSiteLocalAddress && inetAddress is Inet4Address) {
                        ip = inetAddress.hostAddress ?: ""
                        break
                    }
                }
                // The break above leaves only the inner loop; this one stops the interface scan.
                if (ip.isNotEmpty()) break
            }
        } catch (e: SocketException) {
            // Ignore
        }
        // Used when no address matched or enumeration threw SocketException.
        return if (ip.isEmpty()) "127.0.0.1" else ip
    }
}
