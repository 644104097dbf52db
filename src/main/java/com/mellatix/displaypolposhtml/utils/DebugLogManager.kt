/*
 * Keeps a rolling debug log of received payloads, both in memory with the newest entry first and
 * as a JSON-lines file in the app's files directory. addEntry turns the bytes into readable text
 * and a hex preview, stamps them with the time and puts the entry at the front of the locked
 * in-memory list. It then queues a file append on one background thread and calls the listeners.
 * init must run first so the file path is set; until then appends are skipped. The file is read
 * back into memory on init and is trimmed once it grows past a threshold.
 */
package com.mellatix.displaypolposhtml.utils

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.Executors
import org.json.JSONObject

object DebugLogManager {

    private const val LOG_FILE = "debug_log.jsonl"
    /**
     * Once a 501st entry is added, the oldest one at the tail is dropped.
     */
    private const val MAX_MEMORY = 500   // entries kept in memory
    private const val MAX_FILE_LINES = 1000   // max lines written to file
    /**
     * Once the file passes 1200 lines it is cut back to its newest 1000, so it grows about 200
     * lines between rewrites rather than being rewritten on every append.
     */
    private const val TRIM_THRESHOLD = 1200   // trim file when it exceeds this

    /**
     * Volatile so that a change made on one thread is seen by addEntry callers on other threads;
     * while it is false, nothing is recorded.
     */
    @Volatile
    var isDebugEnabled: Boolean = false

    private var logFile: File? = null
    private val entries = LinkedList<DebugLogEntry>()
    private val listeners = mutableListOf<() -> Unit>()
    /**
     * SimpleDateFormat is not thread-safe, so each use locks on this instance.
     */
    private val fmt = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault())

    // Single-thread executor for all file I/O — keeps disk writes off the main thread
    private val io = Executors.newSingleThreadExecutor()

    fun init(context: Context) {
        val file = File(context.filesDir, LOG_FILE)
        logFile = file
        // Loading runs on the io thread, so it is ordered before any append queued after it.
        io.execute { loadFromFile(file) }
    }

    fun addEntry(source: String, bytes: ByteArray) {
        if (!isDebugEnabled) return
        val text = try {
            // The readable text is capped at 800 characters.
            String(bytes, Charsets.UTF_8).take(800)
        } catch (_: Exception) {
            "[binary ${bytes.size} bytes]"
        }
        // Shows only the first 64 bytes; for example, a 100-byte payload gives 64 hex pairs
        // followed by " …(100 bytes total)".
        val hex = bytes.take(64).joinToString(" ") { "%02X".format(it) } +
                if (bytes.size > 64) " …(${bytes.size} bytes total)" else ""
        val entry = DebugLogEntry(synchronized(fmt) { fmt.format(Date()) }, source, text, hex)
        synchronized(entries) {
            entries.addFirst(entry)
            if (entries.size > MAX_MEMORY) entries.removeLast()
        }
        io.execute { appendToFile(entry) }
        // Listeners run on the caller's thread, possibly before the queued file write has
        // finished.
        notifyListeners()
    }

    fun addEntry(source: String, text: String) =
        addEntry(source, text.toByteArray(Charsets.UTF_8))

    /**
     * Returns a copy, so callers can iterate it without holding the lock.
     */
    fun getEntries(): List<DebugLogEntry> = synchronized(entries) { entries.toList() }

    fun clear() {
        synchronized(entries) { entries.clear() }
        // Queued behind any pending appends, so those lines are written first and then deleted
        // along with the file.
        io.execute { logFile?.delete() }
        notifyListeners()
    }

    fun addListener(l: () -> Unit) = synchronized(listeners) { listeners.add(l) }
    fun removeListener(l: () -> Unit) = synchronized(listeners) { listeners.remove(l) }

    // ── File helpers (call only from io thread) ─────────────────────────────

    private fun loadFromFile(file: File) {
        if (!file.exists()) return
        val loaded = mutableListOf<DebugLogEntry>()
        try {
            // Blank lines and lines that fail to parse are skipped without error.
            file.forEachLine { line ->
                if (line.isBlank()) return@forEachLine
                try {
                    val json = JSONObject(line)
                    loaded += DebugLogEntry(
                        json.optString("ts"), json.optString("src"),
                        json.optString("txt"), json.optString("hex")
                    )
                } catch (_: Exception) {
                }
            }
        } catch (_: Exception) {
            // A read failure leaves the in-memory list as it was.
            return
        }
        synchronized(entries) {
            entries.clear()
            // The file holds the oldest entries first, so reversing it restores the newest-first
            // order; the cap then keeps the 500 newest.
            loaded.asReversed().forEach { entries.addLast(it) }
            while (entries.size > MAX_MEMORY) entries.removeLast()
        }
        // Here listeners are called from the io thread.
        notifyListeners()
    }

    private fun appendToFile(entry: DebugLogEntry) {
        val file = logFile ?: return
        try {
            val json = org.json.JSONObject().apply {
                put("ts", entry.timestamp)
                put("src", entry.source)
                put("txt", entry.text)
                put("hex", entry.hex)
            }
            file.appendText(json.toString() + "\n", Charsets.UTF_8)
            // Re-reads the whole file after every append to check its size.
            trimFileIfNeeded(file)
        } catch (_: Exception) {
        }
    }

    private fun trimFileIfNeeded(file: File) {
        try {
            val lines = file.readLines(Charsets.UTF_8)
            if (lines.size > TRIM_THRESHOLD) {
                // takeLast keeps the most recent 1000 lines, because appends go to the end of the
                // file.
                file.writeText(lines.takeLast(MAX_FILE_LINES).joinToString("\n") + "\n", Charsets.UTF_8)
            }
        } catch (_: Exception) {
        }
    }

    private fun notifyListeners() {
        // Takes a snapshot so a listener can add or remove listeners during its callback, and so
        // callbacks run without holding the lock.
        val snap = synchronized(listeners) { listeners.toList() }
        snap.forEach { it() }
    }
}
