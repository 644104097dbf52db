package com.mellatix.displaypolposhtml.activity

import android.app.Activity
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebViewClient
import android.widget.Toast
import com.mellatix.displaypolposhtml.connection.server.ServerHttpServer
import com.mellatix.displaypolposhtml.connection.usb3.Usb3SerialController
import com.mellatix.displaypolposhtml.databinding.ActivityMainKioskBinding
import com.mellatix.displaypolposhtml.model.ImageFolder
import com.mellatix.displaypolposhtml.utils.Apputils
import com.mellatix.displaypolposhtml.utils.CatalogSchedulerManager
import com.mellatix.displaypolposhtml.utils.MediaUtils
import com.mellatix.displaypolposhtml.utils.MenuTouchListener
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class MainActivityKiosk : Activity(), MenuTouchListener {

    private lateinit var binding: ActivityMainKioskBinding

    private var catalogSchedulerManager: CatalogSchedulerManager? = null

    private var isServiceBound = false

    // Hardware components
    private var serialController: Usb3SerialController? = null
    private var serialJob: Job? = null
    private var aoaReadJob: Job? = null
    private val serialScope = CoroutineScope(Dispatchers.IO + Job())
    private val aoaScope    = CoroutineScope(Dispatchers.IO + Job())


    private var mediaPlayer: MediaPlayer? = null


    private val hideMenuHandler = Handler(Looper.getMainLooper())
    private lateinit var hideMenuRunnable: Runnable

    private var websiteHttpServer: ServerHttpServer? = null

    private var isAutoScrollMode = false

    private var folderList: List<ImageFolder> = emptyList()


    var defaultStatRowId = -1

    private fun cleanupResources() {
        if (defaultStatRowId != -1) {
            CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                finaliseDefaultStatRow()
            }
        }

        catalogSchedulerManager?.stop()
        catalogSchedulerManager = null

        // Stop media player
        mediaPlayer?.apply {
            if (isPlaying) stop()
            release()
        }
        mediaPlayer = null

        // Remove pending callbacks
        hideMenuHandler.removeCallbacks(hideMenuRunnable)

        // Stop HTTP server
        websiteHttpServer?.stopServer()
        websiteHttpServer = null

        // Unregister receiver
        try {
            connectionEventReceiver.let {
                androidx.localbroadcastmanager.content.LocalBroadcastManager
                    .getInstance(this)
                    .unregisterReceiver(it)
            }
        } catch (e: Exception) { Apputils.logError("MainActivityKiosk", "Error unregistering connectionEventReceiver", e) }

        // Unbind service
        if (isServiceBound) {
            unbindService(serviceConnection)
            isServiceBound = false
        }

        // Close serial
        serialJob?.cancel()
        serialScope.launch { serialController?.close() }

        // Unregister AOA receiver + close accessory
        try { unregisterReceiver(aoaUsbReceiver) } catch (e: Exception) { Apputils.logError("MainActivityKiosk", "Error unregistering AOA USB receiver", e) }
        aoaReadJob?.cancel()
        aoaScope.launch { closeAoaAccessory() }

        stopKioskAdsPlayer()
        releaseKioskExoPlayer()

        // Clear WebView
        binding.webView.apply {
            loadUrl("about:blank")
            clearCache(true)
            clearHistory()
            destroy()
        }
    }

    private fun setupWebView() {
        binding.webView.apply {
            settings.apply {
                // JavaScript and storage
                javaScriptEnabled = true
                domStorageEnabled = true
                allowFileAccess = true
                allowContentAccess = true

                // Disable zoom controls for kiosk mode
                builtInZoomControls = false
                displayZoomControls = false

                // Responsive design
                loadWithOverviewMode = true
                useWideViewPort = true

                // Cache settings
                cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK

                // Images
                blockNetworkImage = false
                loadsImagesAutomatically = true

                // Security
                setGeolocationEnabled(false)
                setSupportMultipleWindows(false)
            }

            // Enable hardware acceleration
            setLayerType(View.LAYER_TYPE_HARDWARE, null)

            // Set custom WebViewClient
            webViewClient = object : WebViewClient() {
            }
        }
    }

    /**
     * Load HTML from storage with JSON data injection
     * @param folderName The folder where HTML is stored
     * @param fileName Name of the HTML file
     * @param jsonData JSON string to inject into the HTML
     */
    private fun loadHtmlFromStorage(
        folderName: String,
        fileName: String = "index",
        jsonData: String = ""
    ) {
        if (isAutoScrollMode) {
            stopAutoScrollMode()
        }

        try {
            Apputils.logDebug("MainActivityKiosk", "📂 Loading HTML - Folder: $folderName, File: $fileName")

            val htmlFolder = File(filesDir, folderName)

            // Ensure .html extension and proper naming
            val htmlFileName = if (fileName.endsWith(".html", ignoreCase = true)) {
                fileName.replace(" ", "_").lowercase()  // Sanitize the name
            } else {
                "${fileName.replace(" ", "_").lowercase()}.html"
            }

            val htmlFile = File(htmlFolder, htmlFileName)

            if (!isWithinFolder(filesDir, htmlFolder) || !isWithinFolder(htmlFolder, htmlFile)) {
                Apputils.logError("MainActivityKiosk", "❌ HTML path outside storage folder: $folderName/$fileName")
                showHtmlNotFoundError(folderName, fileName)
                return
            }

            Apputils.logDebug("MainActivityKiosk", "📍 Looking for file at: ${htmlFile.absolutePath}")
            Apputils.logDebug("MainActivityKiosk", "📁 Folder exists: ${htmlFolder.exists()}, File exists: ${htmlFile.exists()}")

            if (!htmlFile.exists() || !htmlFile.isFile) {
                Apputils.logError("MainActivityKiosk", "❌ HTML file not found at: ${htmlFile.absolutePath}")

                // Debug: List folder contents
                debugLogFolderContents(htmlFolder, folderName)

                showHtmlNotFoundError(folderName, fileName)
                return
            }

            var htmlContent = htmlFile.readText()
            Apputils.logDebug("MainActivityKiosk", "✅ HTML file found, content length: ${htmlContent.length} characters")

            if (jsonData.isNotEmpty()) {
                Apputils.logDebug("MainActivityKiosk", "🔄 Injecting JSON data (${jsonData.length} chars)")
                htmlContent = htmlContent.replace("<jsonvalue>", jsonData)

            } else {
                Apputils.logDebug("MainActivityKiosk", "📝 Loading HTML without data injection")
            }

            val baseUrl = "file://${htmlFolder.absolutePath}/"
            Apputils.logDebug("MainActivityKiosk", "🌐 Base URL: $baseUrl")

            binding.webView.settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                databaseEnabled = true


                cacheMode = WebSettings.LOAD_DEFAULT
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }

            binding.webView.loadDataWithBaseURL(
                baseUrl,
                htmlContent,
                "text/html",
                "UTF-8",
                null
            )

            Apputils.logDebug("MainActivityKiosk", "✅ HTML loaded successfully from storage")

        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "❌ Error loading HTML from storage: ${e.message}", e)
            showHtmlLoadError(folderName, e.message ?: "Unknown error")
        }
    }

    private fun isWithinFolder(base: File, target: File): Boolean {
        val basePath = base.canonicalFile.path
        val targetPath = target.canonicalFile.path
        return targetPath == basePath || targetPath.startsWith(basePath.trimEnd(File.separatorChar) + File.separator)
    }

    /**
     * Show error when HTML file is not found
     */
    private fun showHtmlNotFoundError(folderName: String, fileName: String) {
        val errorHtml = """
            <!DOCTYPE html>
            <html>
            <head>
                <meta name="viewport" content="width=device-width, initial-scale=1.0">
                <style>
                    body {
                        font-family: Arial, sans-serif;
                        display: flex;
                        justify-content: center;
                        align-items: center;
                        height: 100vh;
                        margin: 0;
                        background: linear-gradient(135deg, #667eea 0%, #764ba2 100%);
                        color: white;
                        text-align: center;
                        padding: 20px;
                    }
                    .error-container { max-width: 600px; }
                    h1 { font-size: 48px; margin: 0 0 20px 0; }
                    p { font-size: 18px; line-height: 1.6; }
                    .code { 
                        background: rgba(255,255,255,0.2); 
                        padding: 10px; 
                        border-radius: 5px; 
                        margin: 20px 0;
                        font-family: monospace;
                    }
                </style>
            </head>
            <body>
                <div class="error-container">
                    <h1>⚠️ HTML Not Found</h1>
                    <p>The requested HTML page could not be found.</p>
                    <div class="code">
                        Folder: ${TextUtils.htmlEncode(folderName)}<br>
                        File: ${TextUtils.htmlEncode(fileName)}.html
                    </div>
                    <p>Please sync HTML templates from the server.</p>
                </div>
            </body>
            </html>
        """.trimIndent()

        binding.webView.loadDataWithBaseURL(null, errorHtml, "text/html", "UTF-8", null)
        Toast.makeText(this, "HTML not found: $folderName/$fileName", Toast.LENGTH_LONG).show()
    }

    /**
     * Show error when HTML load fails
     */
    private fun showHtmlLoadError(source: String, errorMessage: String) {
        val errorHtml = """
            <!DOCTYPE html>
            <html>
            <head>
                <meta name="viewport" content="width=device-width, initial-scale=1.0">
                <style>
                    body {
                        font-family: Arial, sans-serif;
                        display: flex;
                        justify-content: center;
                        align-items: center;
                        height: 100vh;
                        margin: 0;
                        background: linear-gradient(135deg, #f093fb 0%, #f5576c 100%);
                        color: white;
                        text-align: center;
                        padding: 20px;
                    }
                    .error-container { max-width: 600px; }
                    h1 { font-size: 48px; margin: 0 0 20px 0; }
                    p { font-size: 18px; line-height: 1.6; }
                    .error-msg { 
                        background: rgba(255,255,255,0.2); 
                        padding: 10px; 
                        border-radius: 5px; 
                        margin: 20px 0;
                        font-size: 14px;
                    }
                </style>
            </head>
            <body>
                <div class="error-container">
                    <h1>❌ Load Error</h1>
                    <p>Failed to load HTML from: ${TextUtils.htmlEncode(source)}</p>
                    <div class="error-msg">${TextUtils.htmlEncode(errorMessage)}</div>
                </div>
            </body>
            </html>
        """.trimIndent()

        binding.webView.loadDataWithBaseURL(null, errorHtml, "text/html", "UTF-8", null)
    }

    /**
     * Refresh catalog folder list
     * This method updates the in-memory folderList with dynamic folders/images from the 'catalog' subfolder.
     */
    private fun refreshMediaFoldersCatalog() {
        try {
            // Use 'catalog' subfolder
            val catalogFolder = File(filesDir, "catalog")

            Apputils.logDebug("MainActivityKiosk", "Catalog folder path: ${catalogFolder.absolutePath}")
            Apputils.logDebug("MainActivityKiosk", "Catalog folder exists: ${catalogFolder.exists()}")

            if (!catalogFolder.exists()) {
                Apputils.logDebug("MainActivityKiosk", "Catalog folder does not exist, setting empty list")
                folderList = emptyList()
                return
            }

            folderList = MediaUtils.loadMediaFolders(catalogFolder.absolutePath)

            Apputils.logDebug("MainActivityKiosk", "Refreshed: ${folderList.size} catalog subfolders")
            folderList.forEachIndexed { index, folder ->
                Apputils.logDebug("MainActivityKiosk", "  Folder $index: ${folder.folderName}, images: ${folder.images.size}")
            }
        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "Error refreshing media folders", e)
        }
    }


}
