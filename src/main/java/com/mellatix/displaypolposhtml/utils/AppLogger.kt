package com.mellatix.displaypolposhtml.utils

import android.content.Context
import android.util.Log
import java.io.File
import java.io.RandomAccessFile
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

/**
 * AppLogger
 * ─────────────────────────────────────────────────────────────────────────────
 * Single point of control for all application-level logging.
 *
 * ── Features ──────────────────────────────────────────────────────────────
 * 1. Writes every entry to Android logcat (long messages are split into chunks).
 * 2. Tees every entry to a plain-text log FILE in app-private storage.
 *    The file accumulates newest-last. When it exceeds MAX_FILE_BYTES,
 *    only the newest TRIM_KEEP_BYTES are kept.
 * 3. `send` / `recv` / `json` helpers format packet traffic.
 * 4. `connected` / `disconnected` / `reconnecting` for lifecycle events.
 *
 * ── Setup (call once) ─────────────────────────────────────────────────────
 *   AppLogger.init(applicationContext)   -- before any other call
 *
 * ── UI integration ────────────────────────────────────────────────────────
 * • Read full history:   AppLogger.readAll()      -- returns file contents
 * • Clear history:       AppLogger.clearFile()
 * • Real-time updates:   AppLogger.addListener { … }  (not called on main thread)
 */
object AppLogger {

    // ── Config ────────────────────────────────────────────────────────────────
    private const val MAX_FILE_BYTES  = 5 * 1024 * 1024L   // 5 MB → trim
    /**
     * 2621440 is 2.5 × 1024 × 1024, half of MAX_FILE_BYTES, so a trimmed file has about 2.5 MB of
     * headroom before the next trim.
     */
    private const val TRIM_KEEP_BYTES = 2621440L           // keep newest 2.5 MB after trim
    // Android Log.println caps each call at ~4096 bytes including tag + level.
    // MAX_MSG_LENGTH is the max message-only chars per println; kept well under 4096.
    private const val MAX_MSG_LENGTH  = 3500

    // Android TAG limit is 23 chars (before API 26) — truncate to be safe
    private const val MAX_TAG_LENGTH = 23

    /**
     * Set to true  → normal logcat output.
     * Set to false → completely silent: NO logcat writes at all.
     *                Every entry still goes to the file.
     */
    private const val LOGCAT_ENABLED   = true

    private const val LOG_FILE = "app.log"
    private const val LOG_DIR  = "logs"

    // ── Internal state ────────────────────────────────────────────────────────
    @Volatile var logFile: File? = null
        private set

    private val fileFmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
    /**
     * A single worker runs writes in the order they were queued, so appends, trims and clears
     * never overlap. It is a daemon so it does not keep the process alive.
     */
    private val io      = Executors.newSingleThreadExecutor { r ->
        Thread(r, "AppLogger-IO").apply { isDaemon = true }
    }

    /**
     * Reads and changes go through synchronized(listeners), so add, remove and snapshot do not
     * interleave.
     */
    @Volatile private var listeners = mutableListOf<() -> Unit>()

    // ── Init ──────────────────────────────────────────────────────────────────

    fun init(context: Context) {
        // Only the first call takes effect; later calls are ignored even with a different context.
        if (logFile != null) return
        try {
            val dir = File(context.filesDir, LOG_DIR).also { if (!it.exists()) it.mkdirs() }
            logFile = File(dir, LOG_FILE)
            // Queued on the IO thread like every other entry, so the session marker always comes
            // before entries logged after init.
            io.execute {
                writeRaw("─── session start ${timestamp()} ───")
            }
        } catch (e: Exception) {
            Log.e("AppLogger", "init failed: ${e.message}", e)
        }
    }

    // ── File access ───────────────────────────────────────────────────────────

    /** Full log contents. Call from a background thread. */
    fun readAll(): String = logFile?.let { f ->
        try { if (f.exists()) f.readText() else "" } catch (e: Exception) { "" }
    } ?: ""

    /** Wipe the log file. */
    fun clearFile() {
        io.execute {
            // Entries queued before the clear are wiped; entries queued after it survive.
            try { logFile?.writeText("") } catch (e: Exception) { }
            notifyListeners()
        }
    }

    // ── Listeners ─────────────────────────────────────────────────────────────

    fun addListener(l: () -> Unit)    { synchronized(listeners) { listeners.add(l) } }
    fun removeListener(l: () -> Unit) { synchronized(listeners) { listeners.remove(l) } }

    // ── Core log functions ────────────────────────────────────────────────────

    fun v(tag: String, message: String) {
        if (LOGCAT_ENABLED) splitAndLog(Log.VERBOSE, tag, message)
        writeToFile('V', tag, message, null)
    }

    fun d(tag: String, message: String) {
        if (LOGCAT_ENABLED) splitAndLog(Log.DEBUG, tag, message)
        writeToFile('D', tag, message, null)
    }

    fun i(tag: String, message: String) {
        if (LOGCAT_ENABLED) splitAndLog(Log.INFO, tag, message)
        writeToFile('I', tag, message, null)
    }

    fun w(tag: String, message: String) {
        if (LOGCAT_ENABLED) splitAndLog(Log.WARN, tag, message)
        writeToFile('W', tag, message, null)
    }

    fun e(tag: String, message: String, throwable: Throwable? = null) {
        if (LOGCAT_ENABLED) {
            // With a throwable, the message goes to logcat in one call, unsplit, together with the
            // stack trace.
            if (throwable != null) Log.e(safeTag(tag), message, throwable)
            else splitAndLog(Log.ERROR, tag, message)
        }
        writeToFile('E', tag, message, throwable)
    }

    // ── Packet helpers ────────────────────────────────────────────────────────

    /** Logs a SEND packet: "→ [ACTION] payload" */
    fun send(tag: String, action: String, packet: String) {
        val msg = "→ [$action] $packet"
        if (LOGCAT_ENABLED) splitAndLog(Log.DEBUG, tag, msg)
        writeToFile('D', tag, msg, null)
    }

    /** Logs a RECEIVE event: "← [ACTION] description" */
    fun recv(tag: String, action: String, packet: String) {
        val msg = "← [$action] $packet"
        if (LOGCAT_ENABLED) splitAndLog(Log.DEBUG, tag, msg)
        writeToFile('D', tag, msg, null)
    }

    /** Logs a compact single-line JSON for structured data. */
    fun json(tag: String, label: String, json: String) {
        val msg = "$label → $json"
        if (LOGCAT_ENABLED) splitAndLog(Log.DEBUG, tag, msg)
        writeToFile('D', tag, msg, null)
    }

    // ── Connection lifecycle ───────────────────────────────────────────────────

    fun connected(tag: String, detail: String = "") {
        val msg = "✅ Connected${if (detail.isNotEmpty()) " | $detail" else ""}"
        // Logcat uses debug level here, but the file records this entry as 'I'.
        if (LOGCAT_ENABLED) Log.d(safeTag(tag), msg)
        writeToFile('I', tag, msg, null)
    }

    fun disconnected(tag: String, detail: String = "") {
        val msg = "❌ Disconnected${if (detail.isNotEmpty()) " | $detail" else ""}"
        if (LOGCAT_ENABLED) Log.d(safeTag(tag), msg)
        writeToFile('W', tag, msg, null)
    }

    fun reconnecting(tag: String, attempt: Int, delayMs: Long) {
        val msg = "🔄 Reconnecting attempt #$attempt in ${delayMs}ms"
        if (LOGCAT_ENABLED) Log.d(safeTag(tag), msg)
        writeToFile('I', tag, msg, null)
    }

    // ── Internal helpers ──────────────────────────────────────────────────────

    /** Truncates tag to Android's safe limit if it is too long. */
    private fun safeTag(tag: String): String =
        if (tag.length > MAX_TAG_LENGTH) tag.substring(0, MAX_TAG_LENGTH) else tag

    /**
     * Splits [message] into numbered chunks of at most MAX_MSG_LENGTH characters
     * so long payloads (HTML, JSON, stack traces) are fully visible.
     */
    private fun splitAndLog(priority: Int, tag: String, message: String) {
        val safe = safeTag(tag)
        // Short messages are logged unnumbered. An 8000-char message becomes "[1]" 3500, "[2]"
        // 3500 and "[3]" 1000 chars.
        if (message.length <= MAX_MSG_LENGTH) {
            logAt(priority, safe, message)
            return
        }
        var start = 0
        var chunk = 1
        while (start < message.length) {
            val end = minOf(start + MAX_MSG_LENGTH, message.length)
            logAt(priority, safe, "[$chunk] ${message.substring(start, end)}")
            start = end
            chunk++
        }
    }

    private fun logAt(priority: Int, tag: String, message: String) {
        // Any other priority value writes nothing.
        when (priority) {
            Log.VERBOSE -> Log.v(tag, message)
            Log.DEBUG   -> Log.d(tag, message)
            Log.INFO    -> Log.i(tag, message)
            Log.WARN    -> Log.w(tag, message)
            Log.ERROR   -> Log.e(tag, message)
            else        -> { /* no-op */ }
        }
    }

    private fun writeToFile(level: Char, tag: String, message: String, throwable: Throwable?) {
        // Before init, entries reach logcat only and are not kept for the file.
        if (logFile == null) return
        // The timestamp is taken on the caller's thread, so it records the logging time, not the
        // time of the disk write.
        val ts   = timestamp()
        val line = buildString {
            append(ts).append("  ").append(level).append('/').append(tag).append("  ")
            append(message)
            if (throwable != null) {
                // trimEnd drops the trace's trailing newline so that writeRaw's "\n" leaves no
                // blank line.
                append('\n').append(android.util.Log.getStackTraceString(throwable).trimEnd())
            }
        }
        io.execute { writeRaw(line) }
    }

    /** Now, in the file's format; the formatter is shared by the caller threads and the IO thread. */
    private fun timestamp(): String = synchronized(fileFmt) { fileFmt.format(Date()) }

    private fun writeRaw(line: String) {
        val f = logFile ?: return
        try {
            f.appendText(line + "\n", Charsets.UTF_8)
            // The size is checked after every append, so the file exceeds the limit by at most one
            // entry before it is trimmed.
            trimIfNeeded(f)
            notifyListeners()
        } catch (e: Exception) {
        }
    }

    private fun trimIfNeeded(f: File) {
        if (f.length() <= MAX_FILE_BYTES) return
        try {
            val originalSize = f.length()
            RandomAccessFile(f, "r").use { r ->
                val skipBytes = originalSize - TRIM_KEEP_BYTES
                // Example: with a 5,242,900-byte file, the first 2,621,460 bytes are skipped.
                r.seek(skipBytes)
                // Drops the partial line at the seek point, including any split UTF-8 character,
                // so the kept text starts on a whole entry.
                r.readLine()   // align to next full line
                // The rest is at most TRIM_KEEP_BYTES, so it fits in an Int.
                val rest   = ByteArray((r.length() - r.filePointer).toInt())
                r.readFully(rest)
                val banner = "─── trimmed ${timestamp()} (was ${originalSize / 1024} KB) ───\n"
                f.writeBytes(banner.toByteArray(Charsets.UTF_8) + rest)
            }
        } catch (e: Exception) {
        }
    }

    private fun notifyListeners() {
        // Callbacks run on a copy, outside the lock, so a listener may add or remove listeners
        // while being notified.
        val snap = synchronized(listeners) { listeners.toList() }
        // A failing listener neither stops the others nor aborts the write.
        snap.forEach { runCatching { it() } }
    }
}
