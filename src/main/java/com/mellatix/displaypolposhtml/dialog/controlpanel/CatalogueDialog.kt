/*
 * Shows a full-window dialog whose tab listener swaps three sections, loading the scheduler and
 * HTML sections only the first time each tab is picked. The catalog section is filled in onCreate:
 * saved preferences go into the inputs and local media goes into a two-column grid. On apply, the
 * inputs are validated, written back to PrefManager and passed to the onSettingsSaved callback.
 * Background work runs in a main-thread coroutine scope that dismiss cancels. The delete-all flow
 * removes local files and then clears both repositories on the IO dispatcher before resetting the
 * views on Main.
 */
package com.mellatix.displaypolposhtml.dialog.controlpanel

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.mellatix.displaypolposhtml.adapter.CatalogMediaAdapter
import com.mellatix.displaypolposhtml.adapter.HtmlPageAdapter
import com.mellatix.displaypolposhtml.adapter.HtmlPageItem
import com.mellatix.displaypolposhtml.adapter.SchedulerAdapter
import com.mellatix.displaypolposhtml.database.repository.ContentRepository
import com.mellatix.displaypolposhtml.database.repository.SchedulerRepository
import com.mellatix.displaypolposhtml.databinding.DialogCatalogueSettingsBinding
import com.mellatix.displaypolposhtml.dialog.ImageViewDialog
import com.mellatix.displaypolposhtml.dialog.VideoPlayerDialog
import com.mellatix.displaypolposhtml.parser.ImageCatalogParser
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.utils.Apputils
import com.google.android.material.tabs.TabLayout

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn

/**
 * CatalogueDialog
 *
 * Full-screen dialog that groups three management panels as tabs:
 *
 *   Tab 0 – Catalog       : ads interval settings + local catalog file browser
 *   Tab 1 – Scheduler     : database scheduler records + delete-all action
 *   Tab 2 – HTML Pages    : HTML files in app storage
 */
class CatalogueDialog(
    context: Context,
    private val onSettingsSaved: ((AdsConfig) -> Unit)? = null
) : Dialog(context) {

    companion object {
        private const val TAG = "CatalogueDialog"
        /**
         * Defaults used when no preference is stored yet; saveSettings also passes them as the
         * safeInt fallback.
         */
        const val DEFAULT_ADS_INTERVAL = 10
        const val DEFAULT_SLIDING_INTERVAL = 5

        /**
         * These positions must match the order of the addTab calls in setupTabs, so reordering the
         * tabs means changing these values too.
         */
        private const val TAB_CATALOG   = 0
        private const val TAB_SCHEDULER = 1
        private const val TAB_HTML      = 2
    }

    /**
     * Holds the values just saved; it is handed to onSettingsSaved only after the preferences are
     * written.
     */
    data class AdsConfig(
        val adsInterval: Int,
        val slidingInterval: Int,
        val isAutoScrollEnabled: Boolean
    )

    /**
     * Assigned in onCreate, and every other method reads it, so none of them may run before
     * onCreate.
     */
    lateinit var binding: DialogCatalogueSettingsBinding
    /**
     * The Main dispatcher lets the collectors and the delete job touch views directly.
     * SupervisorJob keeps one failing coroutine from cancelling the others.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    private var catalogMediaAdapter: CatalogMediaAdapter? = null
    /**
     * These flags are set before loading and never reset, so each tab loads at most once per
     * dialog instance.
     */
    private var htmlPagesLoaded = false
    private var schedulerLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature must be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogCatalogueSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A transparent window background and match-parent size let the inflated layout fill the
        // screen with its own background.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // setupTabs runs first, because it sets the initial section visibility before the catalog
        // content is filled in.
        setupTabs()
        setupCatalogTab()
        setupListeners()
    }

    override fun dismiss() {
        // Cancelling stops the live scheduler collection and any running delete. A cancelled scope
        // starts no new coroutines, so showing this same instance again would leave the scheduler
        // load and delete-all inert.
        scope.cancel()
        super.dismiss()
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Tab setup
    // ─────────────────────────────────────────────────────────────────────────

    private fun setupTabs() {
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("Catalog"))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("Scheduler"))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("HTML Pages"))

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showSection(tab.position)
                // Apply and discard act only on catalog settings, so the bottom buttons appear
                // only on that tab.
                binding.layoutBottomButtons.visibility =
                    if (tab.position == TAB_CATALOG) View.VISIBLE else View.GONE
                when (tab.position) {
                    TAB_SCHEDULER -> loadSchedulerData()
                    TAB_HTML      -> loadHtmlPages()
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // The first tab is added before the listener exists, so its selection never reaches
        // onTabSelected; this call sets the starting visibility by hand.
        showSection(TAB_CATALOG)
    }

    private fun showSection(position: Int) {
        binding.sectionCatalog.visibility   = if (position == TAB_CATALOG)   View.VISIBLE else View.GONE
        binding.sectionScheduler.visibility = if (position == TAB_SCHEDULER) View.VISIBLE else View.GONE
        binding.sectionHtmlPages.visibility = if (position == TAB_HTML)      View.VISIBLE else View.GONE
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Catalog tab
    // ─────────────────────────────────────────────────────────────────────────

    private fun setupCatalogTab() {
        loadSavedSettings()
        loadCatalogFiles()
    }

    private fun loadSavedSettings() {
        val savedAds      = PrefManager.getInt(context, "pref_ads_interval", DEFAULT_ADS_INTERVAL)
        val savedInterval = PrefManager.getInt(context, "pref_sliding_interval", DEFAULT_SLIDING_INTERVAL)
        // Auto-scroll counts as on when nothing has been saved yet.
        val savedAutoScroll = PrefManager.getBoolean(context, "pref_ads_auto_scroll_enabled", true)

        binding.etAdsInterval.setText(savedAds.toString())
        binding.etSlidingInterval.setText(savedInterval.toString())
        // Both radio buttons are set explicitly, so the group and the indicator agree from the
        // start.
        binding.rbStart.isChecked = savedAutoScroll
        binding.rbStop.isChecked  = !savedAutoScroll
        updateLiveIndicator(savedAutoScroll)

        Apputils.logDebug(TAG, "Loaded – ads: $savedAds, sliding: $savedInterval, autoScroll: $savedAutoScroll")
    }

    private fun loadCatalogFiles() {
        try {
            // Any exception from the parser is caught below and its message is shown in the
            // empty-state text instead of the grid.
            val catalogFiles = ImageCatalogParser.getAllMediaFilesInCatalog(context)

            if (catalogFiles.isEmpty()) {
                binding.recyclerViewFiles.visibility = View.GONE
                binding.tvEmptyFiles.visibility      = View.VISIBLE
                binding.tvFileCount.text             = "0 Items"
            } else {
                binding.tvEmptyFiles.visibility      = View.GONE
                binding.recyclerViewFiles.visibility = View.VISIBLE
                binding.tvFileCount.text             = "${catalogFiles.size} Items"
                binding.recyclerViewFiles.layoutManager = GridLayoutManager(context, 2)
                // Clicks on a grid cell are routed to handleMediaClick, which picks a video or an
                // image viewer.
                catalogMediaAdapter = CatalogMediaAdapter(context, catalogFiles) { file, isVideo ->
                    handleMediaClick(file, isVideo)
                }
                binding.recyclerViewFiles.adapter = catalogMediaAdapter
            }
        } catch (e: Exception) {
            binding.recyclerViewFiles.visibility = View.GONE
            binding.tvEmptyFiles.visibility      = View.VISIBLE
            binding.tvEmptyFiles.text            = "Error loading files:\n${e.message}"
            binding.tvFileCount.text             = "0 Items"
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Scheduler tab — load + delete all
    // ─────────────────────────────────────────────────────────────────────────

    private fun loadSchedulerData() {
        // The flag is set before launching, so a load that fails is not retried on later tab
        // selections.
        if (schedulerLoaded) return
        schedulerLoaded = true

        scope.launch {
            // getAll returns a Flow that keeps emitting while the dialog is open, so database
            // changes redraw the list and count. flowOn moves only the upstream work to IO;
            // collect and catch still run on Main.
            SchedulerRepository.getInstance(context).getAll()
                .flowOn(Dispatchers.IO)
                .catch { e ->
                    binding.tvSchedulerCount.text = "Error loading scheduler data"
                    binding.tvEmptyScheduler.visibility = View.VISIBLE
                    binding.tvEmptyScheduler.text = "Error: ${e.message}"
                    binding.btnDeleteAllSchedulers.visibility = View.GONE
                }
                .collect { schedulers ->
                    // ASCII digits, as the rows are stored
                    val currentTime = SimpleDateFormat("HH:mm", Locale.US).format(Date())

                    if (schedulers.isEmpty()) {
                        binding.recyclerViewScheduler.visibility  = View.GONE
                        binding.tvEmptyScheduler.visibility       = View.VISIBLE
                        binding.btnDeleteAllSchedulers.visibility = View.GONE
                        binding.tvSchedulerCount.text             = "No schedulers found in database"
                    } else {
                        // Times compare as zero-padded "HH:mm" strings, with start inclusive and
                        // end exclusive: at "12:30" a row from "09:00" to "17:00" counts, but at
                        // "17:00" it does not. take(5) drops any seconds. A row spanning midnight,
                        // such as "22:00" to "02:00", never counts. currentTime is taken once per
                        // emission, so the count is not refreshed as the clock moves.
                        val activeCount = schedulers.count { scheduler ->
                            scheduler.startTime.length >= 5 && scheduler.endTime.length >= 5 &&
                            currentTime >= scheduler.startTime.take(5) &&
                            currentTime < scheduler.endTime.take(5)
                        }
                        binding.tvSchedulerCount.text = buildString {
                            append("${schedulers.size} scheduler(s) in database")
                            if (activeCount > 0) append("  |  $activeCount currently active")
                        }
                        binding.recyclerViewScheduler.layoutManager = LinearLayoutManager(context)
                        binding.recyclerViewScheduler.adapter = SchedulerAdapter(schedulers, currentTime)
                        binding.recyclerViewScheduler.visibility  = View.VISIBLE
                        binding.tvEmptyScheduler.visibility       = View.GONE
                        binding.btnDeleteAllSchedulers.visibility = View.VISIBLE
                    }
                }
        }

        // Because of the load flag, this listener is attached once, on the first visit to the
        // scheduler tab.
        binding.btnDeleteAllSchedulers.setOnClickListener {
            confirmAndDeleteAllSchedulers()
        }
    }

    private fun confirmAndDeleteAllSchedulers() {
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
            .setPositiveButton("Delete All") { _, _ -> performDeleteAllSchedulers() }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun performDeleteAllSchedulers() {
        // The button is disabled to block a second delete while this one runs; both the success
        // and error paths enable it again.
        binding.btnDeleteAllSchedulers.isEnabled = false
        binding.tvSchedulerCount.text = "Deleting…"

        scope.launch {
            try {
                val contentRepo   = ContentRepository.getInstance(context)
                val schedulerRepo = SchedulerRepository.getInstance(context)

                withContext(Dispatchers.IO) {
                    // first() takes one snapshot of the content rows rather than staying
                    // subscribed.
                    val allContent = contentRepo.getAll().first()
                    allContent.forEach { content ->
                        if (content.filePathLocal.isNotEmpty()) {
                            val file = File(content.filePathLocal)
                            if (file.exists()) file.delete()
                        }
                    }

                    // Only subfolders are removed; plain files directly inside catalogscheduler
                    // stay.
                    val schedulerDir = File(context.filesDir, "catalogscheduler")
                    if (schedulerDir.exists() && schedulerDir.isDirectory) {
                        schedulerDir.listFiles()
                            ?.filter { it.isDirectory }
                            ?.forEach { dir -> deleteDirectoryRecursive(dir) }
                    }

                    // The tables are cleared last because the file paths above are read from the
                    // content rows.
                    contentRepo.deleteAll()
                    schedulerRepo.deleteAll()
                }

                // These updates run after withContext returns, back on Main, and only if every IO
                // step finished without throwing.
                binding.recyclerViewScheduler.adapter     = null
                binding.recyclerViewScheduler.visibility  = View.GONE
                binding.tvEmptyScheduler.visibility       = View.VISIBLE
                binding.tvEmptyScheduler.text             = "All scheduler data has been deleted.\n\nNew data will appear here after the next server sync."
                binding.tvSchedulerCount.text             = "0 scheduler(s) in database"
                binding.btnDeleteAllSchedulers.visibility = View.GONE
                binding.btnDeleteAllSchedulers.isEnabled  = true
                Toast.makeText(context, "All scheduler data deleted successfully.", Toast.LENGTH_SHORT).show()

            } catch (e: Exception) {
                binding.tvSchedulerCount.text           = "Error during deletion"
                binding.btnDeleteAllSchedulers.isEnabled = true
                Toast.makeText(context, "Error deleting data: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Children are deleted first because File.delete cannot remove a non-empty directory. Only the
     * top-level result is returned, and failures on children are ignored.
     */
    private fun deleteDirectoryRecursive(directory: File): Boolean {
        if (directory.isDirectory) {
            directory.listFiles()?.forEach { file -> deleteDirectoryRecursive(file) }
        }
        return directory.delete()
    }

    // ─────────────────────────────────────────────────────────────────────────
    // HTML Pages tab
    // ─────────────────────────────────────────────────────────────────────────

    private fun loadHtmlPages() {
        // The scan happens once per dialog, so HTML files written afterwards do not appear until a
        // new dialog is opened.
        if (htmlPagesLoaded) return
        htmlPagesLoaded = true

        try {
            val rootDir = context.filesDir
            val htmlFiles = rootDir.walkTopDown()
                .filter { it.isFile && it.extension.equals("html", ignoreCase = true) }
                .map { file ->
                    val relativePath = file.absolutePath
                        .removePrefix(rootDir.absolutePath)
                        .trimStart(File.separatorChar)
                    HtmlPageItem(file.name, file.length(), relativePath)
                }
                .sortedBy { it.location.lowercase() }
                .toList()

            binding.tvHtmlPageCount.text = "${htmlFiles.size} HTML page(s) found in storage"
            binding.recyclerViewHtmlPages.layoutManager = LinearLayoutManager(context)
            binding.recyclerViewHtmlPages.adapter = HtmlPageAdapter(htmlFiles)
        } catch (e: Exception) {
            // On failure no adapter is set, so the list stays empty under this message.
            binding.tvHtmlPageCount.text = "Error loading HTML pages"
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Listeners
    // ─────────────────────────────────────────────────────────────────────────

    private fun setupListeners() {
        // Close and Discard both dismiss without saving, so edited inputs and the radio choice are
        // dropped.
        binding.btnClose.setOnClickListener { dismiss() }

        binding.btnDiscardChanges.setOnClickListener { dismiss() }

        binding.btnApplyNow.setOnClickListener {
            // The dialog stays open when validation fails, so the user can correct the field that
            // has focus.
            if (validateInput()) {
                saveSettings()
                Toast.makeText(context, "Catalogue settings applied", Toast.LENGTH_SHORT).show()
                dismiss()
            }
        }

        // The indicator follows the radio choice at once, but the choice is stored only on Apply.
        binding.rgStartStop.setOnCheckedChangeListener { _, checkedId ->
            updateLiveIndicator(checkedId == binding.rbStart.id)
        }
    }

    /**
     * Empty text or a parsed value of zero or less fails; for example, "0" or "-3" is rejected.
     * The ads field is checked first, so only one toast shows and focus goes to the first bad
     * field.
     */
    private fun validateInput(): Boolean {
        val adsInput      = binding.etAdsInterval.text.toString().trim()
        val intervalInput = binding.etSlidingInterval.text.toString().trim()

        if (adsInput.isEmpty() || Apputils.safeInt(adsInput) <= 0) {
            Toast.makeText(context, "Please enter a valid ad start time (> 0)", Toast.LENGTH_SHORT).show()
            binding.etAdsInterval.requestFocus()
            return false
        }
        if (intervalInput.isEmpty() || Apputils.safeInt(intervalInput) <= 0) {
            Toast.makeText(context, "Please enter a valid duration between (> 0)", Toast.LENGTH_SHORT).show()
            binding.etSlidingInterval.requestFocus()
            return false
        }
        return true
    }

    private fun saveSettings() {
        val adsInterval     = Apputils.safeInt(binding.etAdsInterval.text.toString(), DEFAULT_ADS_INTERVAL)
        val slidingInterval = Apputils.safeInt(binding.etSlidingInterval.text.toString(), DEFAULT_SLIDING_INTERVAL)
        val isAutoScroll    = binding.rbStart.isChecked

        PrefManager.saveInt(context, "pref_ads_interval", adsInterval)
        PrefManager.saveInt(context, "pref_sliding_interval", slidingInterval)
        // The sliding interval is also stored as a String under a second key, so readers of either
        // key see the same value.
        PrefManager.saveString(context, "pref_slider_delay", slidingInterval.toString())
        PrefManager.saveBoolean(context, "pref_ads_auto_scroll_enabled", isAutoScroll)

        Apputils.logDebug(TAG, "Saved – ads: $adsInterval, sliding: $slidingInterval, autoScroll: $isAutoScroll")
        // The callback fires after every preference is written, so a receiver that rereads the
        // preferences sees the new values.
        onSettingsSaved?.invoke(AdsConfig(adsInterval, slidingInterval, isAutoScroll))
    }

    private fun updateLiveIndicator(isRunning: Boolean) {
        // Green marks auto-scroll on and grey marks it off.
        val color = Color.parseColor(if (isRunning) "#4CAF50" else "#BDBDBD")
        val bg = binding.viewLiveIndicator.background
        // An existing GradientDrawable from the layout is recoloured in place; any other
        // background is replaced with a new oval.
        if (bg is GradientDrawable) {
            bg.setColor(color)
        } else {
            binding.viewLiveIndicator.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
            }
        }
    }

    /**
     * Exceptions from building or showing a viewer are caught and ignored, so a file that cannot
     * be opened leaves the grid as it was.
     */
    private fun handleMediaClick(file: File, isVideo: Boolean) {
        try {
            if (isVideo) VideoPlayerDialog(context, file).show()
            else ImageViewDialog(context, file).show()
        } catch (_: Exception) {}
    }
}
