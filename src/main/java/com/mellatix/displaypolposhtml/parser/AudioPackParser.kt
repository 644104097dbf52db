/*
 * Replaces the app's local audio pack folder with files downloaded from the URLs in a JSON
 * message, then reports the outcome through an optional callback. handleAudioPack parses the
 * message with Gson, then deletes and recreates the folder under filesDir on the calling thread.
 * It then launches an IO coroutine that downloads each item in order through downloadAndSaveAudio,
 * which chains downloadAudioFromUrl and saveAudioFile. After the loop it switches to the main
 * dispatcher and builds a JSON acknowledgement with sendAcknowledgement. Most failures are caught
 * and show up only as a false result, an empty byte array or a higher failure count.
 */
package com.mellatix.displaypolposhtml.parser

import android.content.Context
import com.mellatix.displaypolposhtml.model.parser.AudioPackAcknowledgement
import com.mellatix.displaypolposhtml.model.parser.AudioPackMessage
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

object AudioPackParser {

    private const val AUDIO_PACK_FOLDER_NAME = "audiopack"

    fun handleAudioPack(
        context: Context,
        message: String,
        merchantName: String = "",
        posName: String = "",
        serialNumber: String = "",
        onSendAck: ((String) -> Unit)? = null
    ) {
        try {
            val audioPackMsg = Gson().fromJson(message, AudioPackMessage::class.java)

            // An empty list returns before the folder is touched, so the previous pack's files
            // stay and no acknowledgement is sent.
            if (audioPackMsg.AudioPacks.isEmpty()) {
                return
            }

            // Delete existing folder if it exists
            val audioPackFolder = File(context.filesDir, AUDIO_PACK_FOLDER_NAME)
            // Deleting first means no file from an earlier pack survives alongside the new one.
            if (audioPackFolder.exists()) {
                deleteDirectoryRecursive(audioPackFolder)
            }

            // Create fresh audiopack folder
            if (!audioPackFolder.mkdirs()) {
                return
            }

            // Download all audio files using coroutines
            CoroutineScope(Dispatchers.IO).launch {
                var successCount = 0
                var failCount = 0

                for (audioPackItem in audioPackMsg.AudioPacks) {
                    val fileName = audioPackItem.Path.substringAfterLast("/")
                    if (fileName.isEmpty()) {
                        failCount++
                        continue
                    }

                    val success = downloadAndSaveAudio(
                        audioPackFolder = audioPackFolder,
                        fileName = fileName,
                        url = audioPackItem.Path
                    )

                    if (success) {
                        successCount++
                    } else {
                        failCount++
                    }
                }

                // Send acknowledgement on main thread
                withContext(Dispatchers.Main) {
                    val ackStatus = Apputils.ackStatus(successCount, failCount)
                    val ackMessage = "Downloaded: $successCount, Failed: $failCount"

                    // Without a callback the downloads still run, but no acknowledgement is built.
                    onSendAck?.let { callback ->
                        sendAcknowledgement(
                            action = audioPackMsg.Action,
                            reqId = audioPackMsg.ReqId,
                            ackStatus = ackStatus,
                            ackMessage = ackMessage,
                            merchantName = merchantName,
                            posName = posName,
                            serialNumber = serialNumber,
                            onSend = callback
                        )
                    }
                }
            }

        } catch (e: Exception) {
        }
    }

    private fun downloadAndSaveAudio(
        audioPackFolder: File,
        fileName: String,
        url: String
    ): Boolean {
        return try {
            if (fileName.isEmpty() || url.isEmpty()) {
                return false
            }

            // An empty array is treated as failure, so a zero-length body with HTTP 200 also
            // counts as failed.
            val audioBytes = downloadAudioFromUrl(url)
            if (audioBytes.isEmpty()) {
                return false
            }

            saveAudioFile(audioPackFolder, fileName, audioBytes)
        } catch (e: Exception) {
            false
        }
    }

    private fun downloadAudioFromUrl(urlString: String): ByteArray {
        return try {
            val url = URL(urlString)
            val connection = url.openConnection() as HttpURLConnection
            connection.apply {
                requestMethod = "GET"
                // Both timeouts are in milliseconds. The whole body is later read into memory in
                // one array.
                connectTimeout = 30000
                readTimeout = 30000
                doInput = true
            }
            connection.connect()

            // Only 200 is accepted; any other status, including other 2xx codes, yields an empty
            // array.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                return ByteArray(0)
            }

            connection.inputStream.use { inputStream ->
                inputStream.readBytes()
            }
        } catch (e: Exception) {
            ByteArray(0)
        }
    }

    private fun saveAudioFile(
        audioPackFolder: File,
        fileName: String,
        audioBytes: ByteArray
    ): Boolean {
        return try {
            val audioFile = File(audioPackFolder, fileName)

            // FileOutputStream replaces any existing file with this name.
            FileOutputStream(audioFile).use { fos ->
                fos.write(audioBytes)
                fos.flush()
            }

            true
        } catch (e: Exception) {
            false
        }
    }

    private fun sendAcknowledgement(
        action: String,
        reqId: String,
        ackStatus: String,
        ackMessage: String,
        merchantName: String,
        posName: String,
        serialNumber: String,
        onSend: (String) -> Unit
    ) {
        try {
            // The action field is fixed, and the incoming action and ReqId are echoed back so the
            // receiver can match this acknowledgement to its request.
            val ack = AudioPackAcknowledgement(
                Action = "audiopack_ack",
                OriginalAction = action,
                ReqId = reqId,
                Status = ackStatus,
                Message = ackMessage,
                MerchantName = merchantName,
                PosName = posName,
                SerialNo = serialNumber
            )

            val ackJson = Gson().toJson(ack)
            onSend(ackJson)
        } catch (e: Exception) {
        }
    }

    /**
     * Returns false for null or missing input. Children are deleted depth first and their results
     * are ignored, so a directory with any undeletable child fails its own delete and returns
     * false.
     */
    private fun deleteDirectoryRecursive(directory: File?): Boolean {
        if (directory == null || !directory.exists()) {
            return false
        }

        if (directory.isDirectory) {
            directory.listFiles()?.forEach { child ->
                deleteDirectoryRecursive(child)
            }
        }

        return directory.delete()
    }
}
