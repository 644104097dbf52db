/*
 * Tries to install or update an APK without user prompts by running the package manager's install
 * command, and reports which routes the device supports. installApkSilently tries three routes in
 * a fixed order: pm after a device-owner check, plain pm, then pm through su. It returns true on
 * the first route that exits with code 0. Each route catches its own exceptions and returns false,
 * so a failed or unavailable route simply hands over to the next. getInstallationCapabilities
 * probes the same three routes with harmless commands and returns a readable report.
 */
package com.mellatix.displaypolposhtml.utils

import android.app.admin.DevicePolicyManager
import android.content.Context
import java.io.File

object SilentInstallHelper {

    private const val TAG = "SilentInstallHelper"
    /**
     * Also returns false if getting the service or casting it throws.
     */
    fun isDeviceOwner(context: Context): Boolean {
        return try {
            val devicePolicyManager = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            devicePolicyManager.isDeviceOwnerApp(context.packageName)
        } catch (e: Exception) {
            false
        }
    }

    fun installApkSilently(apkFile: File, context: Context): Boolean {
        return try {
            // If the app is not device owner, this route is skipped and the shell route is tried
            // next.
            val isDeviceOwner = isDeviceOwner(context)
            if (isDeviceOwner) {
                val deviceOwnerResult = installAsDeviceOwner(context, apkFile)
                if (deviceOwnerResult) {
                    return true
                }
            }
            val shellResult = installViaShellCommand(apkFile)
            if (shellResult) {
                return true
            }
            val rootResult = installWithRoot(apkFile)
            if (rootResult) {
                return true
            }
            false
        } catch (e: Exception) {
            false
        }
    }
    private fun installAsDeviceOwner(context: Context, apkFile: File): Boolean {
        return try {
            val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            val isDeviceOwner = dpm.isDeviceOwnerApp(context.packageName)
            if (!isDeviceOwner) {
                return false
            }
            // The pm flags are: -r replaces an installed copy, -g grants the runtime permissions
            // the app declares, and --user 0 targets the primary user.
            val process = Runtime.getRuntime().exec(
                arrayOf("pm", "install", "-r", "-g", "--user", "0", apkFile.absolutePath)
            )
            // waitFor blocks the calling thread until pm exits.
            val exitCode = process.waitFor()
            if (exitCode != 0) {
                process.errorStream.bufferedReader().use { it.readText() }
            }
            exitCode == 0
        } catch (e: Exception) {
            false
        }
    }
    private fun installViaShellCommand(apkFile: File): Boolean {
        return try {            
            // Passing an argument array avoids shell parsing, so a path with spaces stays a single
            // argument.
            val process = Runtime.getRuntime().exec(
                arrayOf("pm", "install", "-r", "-g", "--user", "0", apkFile.absolutePath)
            )
            val exitCode = process.waitFor()
            if (exitCode != 0) {
                process.errorStream.bufferedReader().use { it.readText() }
            }
            exitCode == 0
        } catch (e: Exception) {
            false
        }
    }
    private fun installWithRoot(apkFile: File): Boolean {
        return try {            
            // Quote the path so the shell treats it as a single argument
            val quotedPath = "'" + apkFile.absolutePath.replace("'", "'\\''") + "'"
            // su -c takes one command string, which a shell parses, so only the path needs quoting
            // here.
            val process = Runtime.getRuntime().exec(
                arrayOf("su", "-c", "pm install -r -g --user 0 $quotedPath")
            )
            val exitCode = process.waitFor()
            if (exitCode != 0) {
                process.errorStream.bufferedReader().use { it.readText() }
            }
            exitCode == 0
        } catch (e: Exception) {
            false
        }
    }
    fun getInstallationCapabilities(context: Context): String {
        val info = StringBuilder()
        info.appendLine("Silent Installation Capabilities:")
        val isDeviceOwner = isDeviceOwner(context)
        info.appendLine("- Device Owner: $isDeviceOwner")
        val hasShellAccess = try {
            // An exit code of 0 from listing packages is taken as a sign that pm can be run.
            val process = Runtime.getRuntime().exec(arrayOf("pm", "list", "packages"))
            process.waitFor() == 0
        } catch (e: Exception) {
            false
        }
        info.appendLine("- Shell Commands: $hasShellAccess")
        
        val hasRootAccess = try {
            // Exit code 0 from running id through su is taken as a sign of root access.
            val process = Runtime.getRuntime().exec(arrayOf("su", "-c", "id"))
            process.waitFor() == 0
        } catch (e: Exception) {
            false
        }
        info.appendLine("- Root Access: $hasRootAccess")
        
        return info.toString()
    }
}
