/*
 * Shows a full-screen dialog with three tabbed sections: catalog media files, scheduler rows from
 * the local database, and every HTML file under internal storage. onCreate fills all three
 * sections at once, and choosing a tab only toggles which section is visible. Catalog and HTML
 * listing run synchronously on the calling thread. Scheduler loading and the delete-all flow run
 * in a Main-dispatched coroutine scope, with database and file work switched to IO, and dismiss
 * cancels that scope. Deletion removes content files, then the subfolders of catalogscheduler,
 * then the content and scheduler rows, and finally resets the scheduler section without
 * re-querying.
 */
package com.mellatix.displaypolposhtml.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.mellatix.displaypolposhtml.adapter.CatalogMediaAdapter
import com.mellatix.displaypolposhtml.adapter.HtmlPageAdapter
import com.mellatix.displaypolposhtml.adapter.HtmlPageItem
import com.mellatix.displaypolposhtml.adapter.SchedulerAdapter
import com.mellatix.displaypolposhtml.database.repository.SchedulerRepository
import com.mellatix.displaypolposhtml.databinding.DialogCatalogViewBinding
import com.mellatix.displaypolposhtml.parser.ImageCatalogParser
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

class CatalogViewDialog(context: Context) : Dialog(context) {

    companion object {
        private const val TAG = "CatalogViewDialog"
    }

    /**
     * Assigned in onCreate; every helper and listener reads it, so none may run before onCreate or
     * they throw UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogCatalogViewBinding
    /**
     * Stays null when the catalog is empty or loading fails.
     */
    private var catalogMediaAdapter: CatalogMediaAdapter? = null
    /**
     * Main dispatcher lets code after withContext update views directly; SupervisorJob keeps a
     * failing load from cancelling a running delete, or the reverse.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        binding = DialogCatalogViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Set dialog to full screen
        window?.setLayout(
            android.view.WindowManager.LayoutParams.MATCH_PARENT,
            android.view.WindowManager.LayoutParams.MATCH_PARENT
        )

        // Tabs are added before the listener is attached, and TabLayout selects the first added
        // tab itself, so onTabSelected does not fire initially and the starting section visibility
        // comes from the layout.
        setupViews()
        setupTabs()
        loadCatalogData()
        loadSchedulerData()
        loadHtmlPages()
    }

    /**
     * Cancelling first stops pending loads or deletions from resuming and touching views of a
     * closed dialog.
     */
    override fun dismiss() {
        scope.cancel()
        super.dismiss()
    }

    private fun setupViews() {
        // Setup catalog RecyclerView with 2 columns for media grid
        binding.recyclerViewCatalog.layoutManager = GridLayoutManager(context, 2)

        // Close button
        binding.btnClose.setOnClickListener { dismiss() }
    }

    private fun setupTabs() {
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("Catalog"))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("Scheduler"))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("HTML Pages"))
        
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tab positions map one-to-one onto the three sections, so adding or reordering a
                // tab needs a matching change here.
                binding.sectionCatalog.visibility = if (tab.position == 0) View.VISIBLE else View.GONE
                binding.sectionScheduler.visibility = if (tab.position == 1) View.VISIBLE else View.GONE
                binding.sectionHtmlPages.visibility = if (tab.position == 2) View.VISIBLE else View.GONE
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }


    /**
     * Loads all catalog media files using ImageCatalogParser.
     */
    private fun loadCatalogData() {
        try {
            // Runs on the main thread, because loadCatalogData is called straight from onCreate.
            val mediaFiles = ImageCatalogParser.getAllMediaFilesInCatalog(context)

            if (mediaFiles.isEmpty()) {
                binding.recyclerViewCatalog.visibility = View.GONE
                binding.tvEmptyMessage.visibility = View.VISIBLE
                binding.tvCatalogCount.text = "No catalogs available"
            } else {
                binding.recyclerViewCatalog.visibility = View.VISIBLE
                binding.tvEmptyMessage.visibility = View.GONE

                // The image list leaves out gif, so GIFs get their own count, and files of other
                // types count only toward the total; for a.jpg, b.GIF, c.mp4, d.txt the header
                // reads "Total: 4 files | Images: 1 | GIFs: 1 | Videos: 1".
                val imageCount = mediaFiles.count { isImageFile(it.extension) }
                val videoCount = mediaFiles.count { isVideoFile(it.extension) }
                val gifCount = mediaFiles.count { it.extension.lowercase() == "gif" }

                binding.tvCatalogCount.text = buildString {
                    append("Total: ${mediaFiles.size} files")
                    if (imageCount > 0) append(" | Images: $imageCount")
                    if (gifCount > 0) append(" | GIFs: $gifCount")
                    if (videoCount > 0) append(" | Videos: $videoCount")
                }

                // Whether an item is a video is decided by the adapter and passed back with the
                // click, not recomputed here.
                catalogMediaAdapter = CatalogMediaAdapter(context, mediaFiles) { file, isVideo ->
                    handleMediaClick(file, isVideo)
                }
                binding.recyclerViewCatalog.adapter = catalogMediaAdapter
            }
        } catch (e: Exception) {
            // Any exception from the parser or adapter replaces the list with its message; the
            // count label keeps whatever text it had.
            binding.recyclerViewCatalog.visibility = View.GONE
            binding.tvEmptyMessage.visibility = View.VISIBLE
            binding.tvEmptyMessage.text = "Error loading catalog data:\n${e.message}"
        }
    }

    /**
     * Loads scheduler data from the local database (SchedulerRepository.getAll()).
     * Shows all rows; entries whose time range contains the current time count as active.
     */
    private fun loadSchedulerData() {
        scope.launch {
            try {
                // All DB access on IO thread — never block main/UI thread
                val allSchedulers = withContext(Dispatchers.IO) {
                    // first() takes a single snapshot of the flow, so rows added or removed later
                    // do not refresh this list.
                    SchedulerRepository.getInstance(context).getAll().first()
                }

                // Zero-padded 24-hour "HH:mm" strings sort like times, which lets plain string
                // comparison decide whether a row is active.
                val currentTime = SimpleDateFormat("HH:mm", Locale.US).format(Date())

                if (allSchedulers.isEmpty()) {
                    binding.recyclerViewScheduler.visibility = View.GONE
                    binding.tvEmptyScheduler.visibility = View.VISIBLE

                    // Hide button in empty state
                    binding.btnDeleteAllSchedulers.visibility = View.GONE

                    binding.tvSchedulerCount.text = "No schedulers found in database"
                    // Leaves the coroutine early; the adapter and layout manager are never set in
                    // the empty case.
                    return@launch
                }

                // Count active entries for the header label
                val activeCount = allSchedulers.count { s ->
                    s.startTime.length >= 5 && s.endTime.length >= 5 &&
                            currentTime >= s.startTime.take(5) &&
                            currentTime < s.endTime.take(5)
                }

                // A row counts as active when its first five characters bracket the current time,
                // start inclusive and end exclusive: at "09:30" a row 09:00–10:00 counts, but
                // 09:30–09:30 does not, and neither does a range such as 22:00–02:00 whose end
                // sorts before its start. Times shorter than five characters are skipped.
                binding.tvSchedulerCount.text = buildString {
                    append("${allSchedulers.size} scheduler(s) in database")
                    if (activeCount > 0) append("  |  $activeCount currently active")
                }

                binding.recyclerViewScheduler.layoutManager =
                    androidx.recyclerview.widget.LinearLayoutManager(context)
                binding.recyclerViewScheduler.adapter =
                    SchedulerAdapter(allSchedulers, currentTime)
                binding.recyclerViewScheduler.visibility = View.VISIBLE
                binding.tvEmptyScheduler.visibility = View.GONE

                binding.btnDeleteAllSchedulers.visibility = View.VISIBLE

            } catch (e: Exception) {
                // The scheduler list's own visibility is left as it was.
                binding.tvSchedulerCount.text = "Error loading scheduler data"
                binding.tvEmptyScheduler.visibility = View.VISIBLE
                binding.tvEmptyScheduler.text = "Error: ${e.message}"

                // Button hidden on error too
                binding.btnDeleteAllSchedulers.visibility = View.GONE
            }
        }

        // Set click listener once (outside coroutine)
        binding.btnDeleteAllSchedulers.setOnClickListener {
            // Attached at once, whatever the coroutine's outcome; the coroutine only decides
            // whether the button is visible.
            confirmAndDeleteAllSchedulers()
        }
    }

    /** Shows a confirmation dialog before deleting all scheduler/content DB rows and files. */
    private fun confirmAndDeleteAllSchedulers() {
        // Only the positive button starts deletion; the null listener on Cancel just closes the
        // alert.
        AlertDialog.Builder(context)
            .setTitle("Delete All Schedulers")
            .setMessage(
                "This will permanently delete:\n\n" +
                "• All scheduler entries from the database\n" +
                "• All content entries from the database\n" +
                "• All subfolders inside the catalogscheduler storage folder\n\n" +
                "The catalog folder is NOT affected.\n\n" +
                "This action cannot be undone. Continue?"
            )
            .setPositiveButton("Delete All") { _, _ ->
                performDeleteAllSchedulers()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /** Performs DB + file deletion and updates the UI on completion. */
    private fun performDeleteAllSchedulers() {
        // Disabled before launching so repeated taps cannot start a second deletion while one is
        // running.
        binding.btnDeleteAllSchedulers.isEnabled = false
        binding.tvSchedulerCount.text = "Deleting…"

        scope.launch {
            try {
                val contentRepo  = com.mellatix.displaypolposhtml.database.repository.ContentRepository.getInstance(context)
                val schedulerRepo = SchedulerRepository.getInstance(context)

                // The content list is read before its rows are deleted, because the file paths
                // come from those rows; deleting rows first would leave files on disk with no
                // record of them.
                withContext(Dispatchers.IO) {
                    // 1. Delete all content files on disk
                    val contentList = contentRepo.getAll().first()
                    var filesDeleted = 0
                    var filesFailed  = 0
                    for (content in contentList) {
                        // Rows with an empty path are skipped, and paths that no longer exist are
                        // counted neither as deleted nor as failed.
                        if (content.filePathLocal.isNotEmpty()) {
                            val file = File(content.filePathLocal)
                            if (file.exists()) {
                                if (file.delete()) filesDeleted++ else filesFailed++
                            }
                        }
                    }

                    // 2. Delete all subfolders inside catalogscheduler/ (NOT catalog/)
                    val schedulerFolder = File(context.filesDir, "catalogscheduler")
                    var foldersDeleted = 0
                    // Only directories directly inside catalogscheduler are removed; files at its
                    // top level and the folder itself stay.
                    if (schedulerFolder.exists() && schedulerFolder.isDirectory) {
                        schedulerFolder.listFiles()?.forEach { item ->
                            if (item.isDirectory) {
                                // The count rises only when the subfolder itself was removed.
                                if (deleteDirectoryRecursive(item)) foldersDeleted++
                            }
                        }
                    }

                    // 3. Delete all content + scheduler rows
                    contentRepo.deleteAll()
                    // Scheduler rows go after content rows, inside the same IO block, so both are
                    // gone before the UI is reset.
                    schedulerRepo.deleteAll()
                }

                // Update UI on main thread
                binding.recyclerViewScheduler.adapter = null
                // Back on the main thread; the empty state and zero count are set directly rather
                // than reloaded from the database.
                binding.recyclerViewScheduler.visibility = View.GONE
                binding.tvEmptyScheduler.visibility = View.VISIBLE
                binding.tvEmptyScheduler.text = "All scheduler data has been deleted.\n\nNew data will appear here after the next server sync."
                binding.tvSchedulerCount.text = "0 scheduler(s) in database"

                // Hide button after delete
                binding.btnDeleteAllSchedulers.visibility = View.GONE
                binding.btnDeleteAllSchedulers.isEnabled = true

                Toast.makeText(context, "All scheduler data and files deleted successfully.", Toast.LENGTH_SHORT).show()

            } catch (e: CancellationException) {
                // The dialog was closed while deleting: no error to show
                throw e
            } catch (e: Exception) {
                // Steps that finished before the failure are not undone, so files or rows may
                // already be gone.
                binding.tvSchedulerCount.text = "Error during deletion"
                binding.btnDeleteAllSchedulers.isEnabled = true
                Toast.makeText(context, "Error deleting data: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    /** Recursively deletes a directory and all its contents. Returns true if successful. */
    private fun deleteDirectoryRecursive(dir: File): Boolean {
        // Children are deleted first because File.delete fails on a non-empty directory; their
        // results are ignored, so a child that cannot be removed leaves the directory in place and
        // this returns false.
        if (dir.isDirectory) {
            dir.listFiles()?.forEach { child -> deleteDirectoryRecursive(child) }
        }
        return dir.delete()
    }

    /**
     * Walks the entire app internal storage (filesDir) and collects every .html file,
     * showing relative path + file size for each one.
     */
    private fun loadHtmlPages() {
        try {
            val rootDir = context.filesDir
            // Walks all of filesDir synchronously, including catalog and catalogscheduler.
            // Stripping the root path and the leading separator turns
            // ".../files/catalogscheduler/a/index.html" into "catalogscheduler/a/index.html", and
            // the list is sorted case-insensitively by each item's location.
            val htmlFiles = rootDir
                .walkTopDown()
                .filter { it.isFile && it.extension.equals("html", ignoreCase = true) }
                .map { file ->
                    HtmlPageItem(
                        file.name,
                        file.length(),
                        file.absolutePath
                            .removePrefix(rootDir.absolutePath)
                            .trimStart(File.separatorChar)
                    )
                }
                .sortedBy { it.location.lowercase() }
                .toList()

            binding.tvHtmlPageCount.text = "${htmlFiles.size} HTML page(s) found in storage"
            binding.recyclerViewHtmlPages.layoutManager =
                androidx.recyclerview.widget.LinearLayoutManager(context)
            binding.recyclerViewHtmlPages.adapter = HtmlPageAdapter(htmlFiles)
        } catch (e: Exception) {
            // On failure no adapter is set, so the list stays empty.
            binding.tvHtmlPageCount.text = "Error loading HTML pages"
        }
    }

    /**
     * Handles click on a media item in the catalog.
     * Videos open in VideoPlayerDialog, images/GIFs open in ImageViewDialog.
     */
    private fun handleMediaClick(file: File, isVideo: Boolean) {
        try {
            // The flag is the one the adapter passed in, not a result of isVideoFile.
            if (isVideo) {
                val videoDialog = VideoPlayerDialog(context, file)
                videoDialog.show()
            } else {
                val imageDialog = ImageViewDialog(context, file)
                imageDialog.show()
            }
        } catch (e: Exception) {
            // Silent fail
        }
    }

    /**
     * A null extension gives a null left side, which is not in the list, so the result is false;
     * "JPG" matches after lowercasing, and gif is deliberately absent because it is counted
     * separately.
     */
    private fun isImageFile(extension: String?): Boolean {
        return extension?.lowercase() in listOf("jpg", "jpeg", "png", "bmp", "webp")
    }

    /**
     * Matched case-insensitively against this fixed list; any other extension counts as neither
     * image nor video in the header.
     */
    private fun isVideoFile(extension: String?): Boolean {
        return extension?.lowercase() in listOf("mp4", "avi", "mkv", "mov", "wmv", "flv", "webm", "3gp", "m4v")
    }

}
