package com.mellatix.displaypolposhtml.parser

import android.content.Context
import com.mellatix.displaypolposhtml.model.parser.SingleAudioAcknowledgement
import com.mellatix.displaypolposhtml.model.parser.SingleAudioMessage
import com.mellatix.displaypolposhtml.utils.Apputils
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object SingleAudioParser {
    
    private const val SINGLE_AUDIO_FOLDER_NAME = "singleaudio"
    
    /**
     * Handle single audio message - download and save audio, then send acknowledgement
     * @param context Application context
     * @param message The audio message JSON string
     * @param merchantName Merchant name for acknowledgement
     * @param posName POS name for acknowledgement
     * @param serialNumber Serial number for acknowledgement
     * @param onSendAck Callback to send acknowledgement (onSendAck(ackJson))
     */
    fun handleSingleAudio(
        context: Context,
        message: String,
        merchantName: String = "",
        posName: String = "",
        serialNumber: String = "",
        onSendAck: ((String) -> Unit)? = null
    ) {
        try {
            // Parse single audio message JSON
            val singleAudioMessage = Gson().fromJson(message, SingleAudioMessage::class.java)
            
            // An empty list returns without sending any acknowledgement.
            if (singleAudioMessage.Audios.isEmpty()) {
                return
            }
            
            // Create singleaudio folder if it doesn't exist
            val singleAudioFolder = File(context.filesDir, SINGLE_AUDIO_FOLDER_NAME)
            if (!singleAudioFolder.exists()) {
                // If the folder cannot be created, the function returns before any download and
                // sends no acknowledgement.
                if (!singleAudioFolder.mkdirs()) {
                    return
                }
            }
            
            // Download and save each audio file
            CoroutineScope(Dispatchers.IO).launch {
                var successCount = 0
                var failCount = 0
                
                for (audio in singleAudioMessage.Audios) {
                    // Use the system file name as the local name, not the download path
                    val fileName = audio.SystemFileName
                    // An empty name counts as a failure, and no download is attempted for it.
                    if (fileName.isEmpty()) {
                        failCount++
                        continue
                    }
                    
                    val success = downloadAndSaveAudio(singleAudioFolder, fileName, audio.DownloadPath)
                    if (success) {
                        successCount++
                    } else {
                        failCount++
                    }
                }
                
                
                // The onSendAck callback is invoked on the main thread.
                withContext(Dispatchers.Main) {
                    // Report the download results
                    val status = Apputils.ackStatus(successCount, failCount)
                    val ackMessage = "Downloaded: $successCount, Failed: $failCount"
                    if (onSendAck != null) {
                        sendAcknowledgement(
                            singleAudioMessage.Action,
                            singleAudioMessage.ReqId,
                            status,
                            ackMessage,
                            merchantName,
                            posName,
                            serialNumber,
                            onSendAck
                        )
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
    
    /**
     * Download audio file from URL and save to singleaudio folder
     * @param audioFolder The singleaudio folder
     * @param fileName The file name to be used
     * @param downloadPath The URL to download audio from
     */
    private fun downloadAndSaveAudio(audioFolder: File, fileName: String, downloadPath: String): Boolean {
        return try {
            // Check if fileName is empty
            if (fileName.isEmpty()) {
                return false
            }
            
            if (downloadPath.isEmpty()) {
                return false
            }
            
            // Download audio from URL
            val audioBytes = downloadAudioFromUrl(downloadPath)
            // An empty body counts as a failure, so a zero-byte file is never written.
            if (audioBytes.isEmpty()) {
                return false
            }
            
            // Save to file with the given fileName
            saveAudioFile(audioFolder, fileName, audioBytes)
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * Download audio file from URL
     */
    private fun downloadAudioFromUrl(urlString: String): ByteArray {
        return try {
            val url = URL(urlString)
            val connection = url.openConnection() as HttpURLConnection
            connection.apply {
                requestMethod = "GET"
                // These timeouts are in milliseconds, and each applies separately to connecting
                // and to every read.
                connectTimeout = 30000  // 30 seconds
                readTimeout = 30000      // 30 seconds
                doInput = true
            }
            connection.connect()
            
            val responseCode = connection.responseCode
            
            // Any status other than 200, including redirects that were not followed, yields an
            // empty array and is treated as a failure.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return ByteArray(0)
            }
            
            val stream = connection.inputStream
            try {
                // The whole response body is held in memory before it is written to disk.
                stream.readBytes()
            } finally {
                stream.close()
            }
        } catch (e: Exception) {
            ByteArray(0)
        }
    }
    
    /**
     * Save audio bytes to file
     */
    private fun saveAudioFile(audioFolder: File, fileName: String, audioBytes: ByteArray): Boolean {
        return try {
            val file = File(audioFolder, fileName)
            if (!isInsideFolder(audioFolder, file)) {
                return false
            }
            // An existing file with the same name is overwritten.
            FileOutputStream(file).use { fos ->
                fos.write(audioBytes)
                fos.flush()
            }
            true
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * Whether the file resolves to a location within the given folder
     */
    private fun isInsideFolder(folder: File, file: File): Boolean {
        val basePath = folder.canonicalFile.path
        val targetPath = file.canonicalFile.path
        // Canonical paths resolve ".." and symlinks before comparing. The trailing separator stops
        // a sibling such as "singleaudio2" from matching the prefix, and it also rejects a name
        // that resolves to the folder itself.
        return targetPath.startsWith(basePath + File.separator)
    }
    
    /**
     * Send acknowledgement for audio download
     */
    private fun sendAcknowledgement(
        action: String,
        reqId: String,
        status: String,
        message: String,
        merchantName: String,
        posName: String,
        serialNumber: String,
        onSendAck: (String) -> Unit
    ) {
        try {
            val ack = SingleAudioAcknowledgement(
                Action = "audio_ack",
                OriginalAction = action,
                ReqId = reqId,
                Status = status,
                Message = message,
                MerchantName = merchantName,
                PosName = posName,
                SerialNo = serialNumber
            )
            // If serialization or the callback throws, the exception is swallowed and no
            // acknowledgement is sent.
            val ackJson = Gson().toJson(ack)
            onSendAck(ackJson)
        } catch (e: Exception) {
        }
    }
}
