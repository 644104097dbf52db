/*
 * Shows the on-device log file full-screen, letting the user filter it by level letter and by a
 * search text, share it, or clear it. Each change of filter, search text or file content makes
 * reloadAndRender re-read the whole file through AppLogger.readAll and rebuild the shown text. The
 * fields levelFilter, searchQuery and autoRefresh hold the view state that every listener updates
 * before it calls reloadAndRender. A file-change listener is registered with AppLogger at the end
 * of onCreate and removed in dismiss, so the two calls must stay paired.
 */
package com.mellatix.displaypolposhtml.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import androidx.core.content.FileProvider
import com.mellatix.displaypolposhtml.databinding.DialogAppLogViewerBinding
import com.mellatix.displaypolposhtml.utils.AppLogger
import java.util.Locale

/**
 * Full-screen viewer for the local on-device log file ([AppLogger]).
 */
class AppLogViewerDialog(context: Context) : Dialog(context) {

    private lateinit var binding: DialogAppLogViewerBinding

    /**
     * Runs the file-change refresh and the delayed reload after clearing on the main looper, so
     * views are only touched there.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 'A' = all, else single-letter level. */
    private var levelFilter = 'A'
    /**
     * Stored trimmed, with null turned into an empty string, and compared case-insensitively in
     * reloadAndRender.
     */
    private var searchQuery = ""
    /**
     * Gates only fileListener; the level buttons and the search box still re-render while it is
     * off.
     */
    private var autoRefresh = true

    /**
     * While autoRefresh is false, file changes are ignored and nothing is queued; the switch
     * listener catches up when it is turned back on.
     */
    private val fileListener: () -> Unit = {
        if (autoRefresh) mainHandler.post { reloadAndRender(scrollToBottom = true) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogAppLogViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        setupListeners()
        // Runs before the first render so the 'A' button starts out marked as selected.
        updateLevelButtonStyles()
        reloadAndRender(scrollToBottom = true)
        // Registered after the first render; dismiss removes this same lambda instance.
        AppLogger.addListener(fileListener)
    }

    /**
     * Overridden so that closing the dialog by any path that calls dismiss also unregisters the
     * listener.
     */
    override fun dismiss() {
        AppLogger.removeListener(fileListener)
        super.dismiss()
    }

    private fun setupListeners() {
        binding.btnClose.setOnClickListener { dismiss() }

        binding.switchAutoRefresh.setOnCheckedChangeListener { _, isChecked ->
            autoRefresh = isChecked
            // Turning the switch on reloads at once to show entries written while it was off.
            if (isChecked) reloadAndRender(scrollToBottom = true)
        }

        binding.btnLevelAll.setOnClickListener { setLevel('A') }
        binding.btnLevelD.setOnClickListener { setLevel('D') }
        binding.btnLevelI.setOnClickListener { setLevel('I') }
        binding.btnLevelW.setOnClickListener { setLevel('W') }
        binding.btnLevelE.setOnClickListener { setLevel('E') }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                searchQuery = s?.toString()?.trim().orEmpty()
                // Every keystroke triggers a full re-read; the scroll position is kept.
                reloadAndRender(scrollToBottom = false)
            }
        })

        binding.btnClear.setOnClickListener {
            AlertDialog.Builder(context)
                .setTitle("Clear logs")
                .setMessage("Delete all entries from the log file? This cannot be undone.")
                .setPositiveButton("Delete") { _, _ ->
                    AppLogger.clearFile()
                    // Waits 100 ms after clearFile before re-reading the file, then scrolls to the
                    // bottom.
                    mainHandler.postDelayed({ reloadAndRender(scrollToBottom = true) }, 100)
                }
                .setNegativeButton("Cancel", null)
                .show()
        }

        binding.btnShare.setOnClickListener {
            shareLogFile()
        }
    }

    private fun setLevel(level: Char) {
        levelFilter = level
        updateLevelButtonStyles()
        reloadAndRender(scrollToBottom = false)
    }

    private fun updateLevelButtonStyles() {
        val green = 0xFF1A5C38.toInt()
        val grayBg = 0xFFE0E0E0.toInt()
        val white = 0xFFFFFFFF.toInt()
        val darkText = 0xFF555555.toInt()
        fun style(btn: Button, selected: Boolean) {
            btn.setBackgroundColor(if (selected) green else grayBg)
            btn.setTextColor(if (selected) white else darkText)
        }
        style(binding.btnLevelAll, levelFilter == 'A')
        style(binding.btnLevelD, levelFilter == 'D')
        style(binding.btnLevelI, levelFilter == 'I')
        style(binding.btnLevelW, levelFilter == 'W')
        style(binding.btnLevelE, levelFilter == 'E')
    }

    /**
     * Re-reads the file and renders filtered lines.
     */
    private fun reloadAndRender(scrollToBottom: Boolean) {
        // Reads the entire file on each call, so the cost grows with the file size.
        val raw = AppLogger.readAll()
        // With an empty file, filtering is skipped and so is any requested scroll.
        if (raw.isEmpty()) {
            binding.tvLogs.text = ""
            binding.tvLineCount.text = "0 lines"
            binding.tvEmpty.visibility = View.VISIBLE
            return
        }

        val query = searchQuery.lowercase(Locale.ROOT)
        // Build line-by-line so multi-line messages stay grouped (continuation lines don't have
        // a parseable level prefix — they're treated as belonging to the previous entry).
        val out = StringBuilder(raw.length)
        var shownEntries = 0
        // Starts true so continuation lines that come before the first header are shown.
        var lastLineMatches = true
        for (ln in raw.lineSequence()) {
            // Blank lines are dropped whatever the filters say.
            if (ln.isEmpty()) continue
            val isHeader = isLogLine(ln)
            if (isHeader) {
                val level = lineLevel(ln)
                // For example, with filter 'W' a header whose level letter is 'E' fails, and its
                // continuation lines are hidden along with it.
                val levelMatches = levelFilter == 'A' || level == levelFilter
                // Only header lines are searched, so text that appears only in a continuation line
                // never makes its entry visible.
                val searchMatches = query.isEmpty() || ln.lowercase(Locale.ROOT).contains(query)
                lastLineMatches = levelMatches && searchMatches
            }
            if (lastLineMatches) {
                out.append(ln).append('\n')
                // Counts entries (headers), not physical lines, even though the label says lines.
                if (isHeader) shownEntries++
            }
        }

        val text = out.toString()
        binding.tvLogs.text = text
        binding.tvLineCount.text = "$shownEntries " + if (shownEntries == 1) "line" else "lines"
        // When every entry is filtered out, the text is empty and the empty marker is shown.
        binding.tvEmpty.visibility = if (text.isEmpty()) View.VISIBLE else View.GONE

        if (scrollToBottom) {
            // Posted so that the scroll runs after the new text has been laid out.
            binding.scrollLogs.post {
                binding.scrollLogs.fullScroll(View.FOCUS_DOWN)
            }
        }
    }

    private fun isLogLine(line: String): Boolean {
        // Header lines start with a "YYYY-MM-DD HH:" timestamp.
        if (line.length < 25) return false
        // For example, a line that has '-' at positions 4 and 7, a space at 10 and ':' at 13, and
        // is at least 25 characters long, counts as a header.
        return line[4] == '-' && line[7] == '-' && line[10] == ' ' && line[13] == ':'
    }

    private fun lineLevel(line: String): Char {
        // index 25 is the level letter if the line matches the format.
        return if (line.length > 25) line[25] else 'D'
    }

    private fun shareLogFile() {
        val file = AppLogger.logFile
        // A missing, absent or zero-byte file shows a message instead of starting a share.
        if (file == null || !file.exists() || file.length() == 0L) {
            AlertDialog.Builder(context)
                .setMessage("Log file is empty.")
                .setPositiveButton("OK", null)
                .show()
            return
        }
        try {
            val authority = context.packageName + ".fileprovider"
            // getUriForFile throws if the authority or the file's path is not configured for
            // FileProvider; the catch below reports that.
            val uri = FileProvider.getUriForFile(context, authority, file)
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_SUBJECT, "EventumPol app log")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // NEW_TASK lets startActivity work from a Context that is not an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(
                Intent.createChooser(intent, "Share log file").apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
        } catch (e: Exception) {
            // Any failure from building the URI or starting the chooser is shown with its message.
            AlertDialog.Builder(context)
                .setTitle("Share failed")
                .setMessage(e.message ?: "Unknown error")
                .setPositiveButton("OK", null)
                .show()
        }
    }
}
