/*
 * Downloads an update APK over HTTP into app storage and passes the file to SilentInstallHelper,
 * showing each stage on a progress layout. downloadAndInstallApk runs in a main-thread coroutine
 * and moves the download and the install onto IO threads with withContext, so the layout is only
 * touched on the main thread. download reports whole percents through a callback that posts back
 * to the main thread. A failed download stops before the install step, and a successful install
 * shows a restart button that relaunches the app.
 */
package com.mellatix.displaypolposhtml.utils

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import com.mellatix.displaypolposhtml.databinding.DialogUpdateProgressBinding
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Firmware update: downloads the APK with the update progress dialog on screen, then hands it to
 * SilentInstallHelper. A context that cannot show a window (a service) downloads without the dialog.
 */
object ApkUpdater {

    private const val TAG = "ApkUpdater"

    fun downloadAndInstallApk(context: Context, downloadUrl: String, fileName: String) {
        CoroutineScope(Dispatchers.Main).launch {
            // The binding is inflated before the dialog is built, so its views exist and still
            // receive the texts below when showing the dialog throws.
            val binding = DialogUpdateProgressBinding.inflate(LayoutInflater.from(context))
            val dialog = try {
                Dialog(context).apply {
                    setContentView(binding.root)
                    setCancelable(false)
                    show()
                }
            } catch (e: Exception) {
                AppLogger.w(TAG, "Update dialog not shown: ${e.message}")
                null
            }
            binding.tvUpdateTitle.text = "Software update"
            binding.tvUpdateDetails.text = fileName
            binding.tvWarning.text = "Do not turn off the device"
            binding.tvUpdateStatus.text = "Downloading..."
            binding.btnRestart.visibility = View.GONE

            // Only the last segment of fileName is kept, so "updates/app.apk" is saved as app.apk
            // directly in the chosen directory.
            val dir = context.getExternalFilesDir(null) ?: context.filesDir
            val apkFile = File(dir, File(fileName).name)
            val downloaded = withContext(Dispatchers.IO) {
                // launch here starts a child of the withContext block, so each progress update
                // runs on the main thread, and withContext does not return until those updates
                // have finished.
                download(downloadUrl, apkFile) { percent ->
                    launch(Dispatchers.Main) {
                        binding.progressBar.progress = percent
                        binding.tvProgressText.text = "$percent%"
                    }
                }
            }
            if (!downloaded) {
                binding.tvUpdateStatus.text = "Download failed"
                dialog?.setCancelable(true)
                return@launch
            }

            binding.tvUpdateStatus.text = "Installing..."
            val installed = withContext(Dispatchers.IO) { SilentInstallHelper.installApkSilently(apkFile, context) }
            AppLogger.i(TAG, "Install of ${apkFile.name}: ${if (installed) "done" else "failed"}")
            binding.tvUpdateStatus.text = if (installed) "Update installed" else "Install failed"
            dialog?.setCancelable(true)
            if (installed) {
                binding.btnRestart.visibility = View.VISIBLE
                binding.btnRestart.setOnClickListener {
                    dialog?.dismiss()
                    context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
                        // NEW_TASK lets a context that is not an activity start the launch
                        // activity, and CLEAR_TASK drops the existing task so the app starts over.
                        context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    }
                }
            }
        }
    }

    // Writes the body of a 200 response to target, reporting whole percents when the length is known.
    private fun download(downloadUrl: String, target: File, onProgress: (Int) -> Unit): Boolean {
        return try {
            val connection = URL(downloadUrl).openConnection() as HttpURLConnection
            connection.connectTimeout = 30000
            connection.readTimeout = 30000
            // A non-200 response returns false before the target file is opened.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                AppLogger.e(TAG, "HTTP ${connection.responseCode} for $downloadUrl")
                return false
            }
            val total = connection.contentLengthLong
            connection.inputStream.use { input ->
                FileOutputStream(target).use { output ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    var lastPercent = -1
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        // Long arithmetic keeps done * 100 from overflowing: with total 2,000,000
                        // and 8192-byte reads, the first read gives 0 and 100 comes only with the
                        // last bytes. Without a length (total -1), every read gives 0.
                        val percent = if (total > 0) (done * 100 / total).toInt() else 0
                        // The callback runs once per change of whole percent rather than once per
                        // read.
                        if (percent != lastPercent) {
                            lastPercent = percent
                            onProgress(percent)
                        }
                    }
                }
            }
            target.length() > 0
        } catch (e: Exception) {
            AppLogger.e(TAG, "Download failed: ${e.message}", e)
            // A partly written file is removed so no partial APK is left in storage.
            target.delete()
            false
        }
    }
}
