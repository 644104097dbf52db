/*
 * Takes one reading each of battery, storage, memory, CPU load and network state and bundles them
 * into a DeviceHealthReport. getDeviceHealthReport calls the private readers in turn and reuses
 * the battery reading for the temperature section instead of reading the battery twice. Each
 * reader queries a system service, the sticky battery broadcast, StatFs or /proc/stat directly,
 * and none keeps state between calls. The CPU reading sleeps for 200 ms, so building a report
 * blocks its calling thread for at least that long.
 */
package com.mellatix.displaypolposhtml.utils

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.StatFs
import java.io.File

/**
 * Snapshot of the device's battery, storage, memory, CPU, network and temperature, as sent in the
 * "deviceinfohistory" packet. Storage is in GB, memory in MB, temperatures in °C, voltage in mV.
 */
object DeviceHealthMonitor {

    /**
     * batteryPercentage is -1 when the level or scale cannot be read, and isCharging is also true
     * when the battery reports full.
     */
    data class BatteryInfo(val batteryPercentage: Int, val isCharging: Boolean, val batteryHealth: String, val temperature: Float, val voltage: Int)
    data class StorageInfo(val totalStorage: Double, val availableStorage: Double, val usedStorage: Double, val storagePercentage: Int)
    data class MemoryInfo(val totalMemory: Long, val availableMemory: Long, val usedMemory: Long, val memoryPercentage: Int, val isLowMemory: Boolean)
    data class CpuInfo(val cpuUsage: Double, val numberOfCores: Int)
    data class NetworkInfo(val isConnected: Boolean, val networkType: String)
    data class TemperatureInfo(val batteryTemperature: Float)
    data class DeviceHealthReport(
        val batteryInfo: BatteryInfo,
        val storageInfo: StorageInfo,
        val memoryInfo: MemoryInfo,
        val cpuInfo: CpuInfo,
        val networkInfo: NetworkInfo,
        val temperatureInfo: TemperatureInfo
    )

    fun getDeviceHealthReport(context: Context): DeviceHealthReport {
        val battery = getBatteryInfo(context)
        return DeviceHealthReport(
            battery,
            getStorageInfo(context),
            getMemoryInfo(context),
            CpuInfo(getCpuUsage(), Runtime.getRuntime().availableProcessors()),
            getNetworkInfo(context),
            TemperatureInfo(battery.temperature)
        )
    }

    private fun getBatteryInfo(context: Context): BatteryInfo {
        // The battery broadcast is sticky, so registering a null receiver returns its last value.
        val intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val level = intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = intent?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
        val status = intent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        // A missing intent makes the subject null, which falls through to Unknown.
        val health = when (intent?.getIntExtra(BatteryManager.EXTRA_HEALTH, -1)) {
            BatteryManager.BATTERY_HEALTH_GOOD -> "Good"
            BatteryManager.BATTERY_HEALTH_OVERHEAT -> "Overheat"
            BatteryManager.BATTERY_HEALTH_DEAD -> "Dead"
            BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> "Over voltage"
            BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> "Failure"
            BatteryManager.BATTERY_HEALTH_COLD -> "Cold"
            else -> "Unknown"
        }
        // A level of 45 on a scale of 50 gives 90. The temperature extra is in tenths of a degree,
        // so 312 becomes 31.2.
        return BatteryInfo(
            if (level >= 0 && scale > 0) level * 100 / scale else -1,
            status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL,
            health,
            (intent?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0) / 10f,
            intent?.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) ?: 0
        )
    }

    private fun getStorageInfo(context: Context): StorageInfo {
        // StatFs reports on the partition that holds the app's internal files.
        val stat = StatFs(context.filesDir.absolutePath)
        val gb = 1024.0 * 1024.0 * 1024.0
        val total = stat.totalBytes
        val available = stat.availableBytes
        // Dividing by a Double keeps the fractions of each size, while the percentage uses
        // whole-byte Long math, so 48 GB used of 64 GB gives 75.
        return StorageInfo(
            total / gb,
            available / gb,
            (total - available) / gb,
            if (total > 0) ((total - available) * 100 / total).toInt() else 0
        )
    }

    private fun getMemoryInfo(context: Context): MemoryInfo {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        val mb = 1024L * 1024L
        // Integer division truncates the MB values: a totalMem of 4 GB with 1 GB free gives 4096,
        // 1024, 3072 and 75 percent.
        return MemoryInfo(
            info.totalMem / mb,
            info.availMem / mb,
            (info.totalMem - info.availMem) / mb,
            if (info.totalMem > 0) ((info.totalMem - info.availMem) * 100 / info.totalMem).toInt() else 0,
            info.lowMemory
        )
    }

    // Busy share of all CPU time between two reads of /proc/stat 200 ms apart; 0 where it cannot be read.
    private fun getCpuUsage(): Double = try {
        fun sample(): Pair<Long, Long> {
            // The first line of /proc/stat is the aggregate cpu line. Dropping its label leaves
            // user, nice, system, idle, iowait and further counters, so index 3 is idle.
            val fields = File("/proc/stat").bufferedReader().use { it.readLine() }
                .trim().split(Regex("\\s+")).drop(1).map { it.toLong() }
            // idle + iowait count as not busy
            return Pair(fields.sum(), fields[3] + fields.getOrElse(4) { 0L })
        }
        val (total1, idle1) = sample()
        Thread.sleep(200)
        val (total2, idle2) = sample()
        // Usage is the share of ticks in the 200 ms window that were not idle: 1000 ticks with 750
        // idle gives 25.0. A zero delta returns 0.0 instead of dividing by zero.
        val total = total2 - total1
        if (total > 0) (total - (idle2 - idle1)) * 100.0 / total else 0.0
    } catch (e: Exception) {
        0.0
    }

    private fun getNetworkInfo(context: Context): NetworkInfo {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = cm.getNetworkCapabilities(cm.activeNetwork)
        // Transports are checked in this order, so a network with several transports reports the
        // first one that matches.
        val type = when {
            caps == null -> "None"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WiFi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Cellular"
            else -> "Other"
        }
        return NetworkInfo(caps != null, type)
    }
}
