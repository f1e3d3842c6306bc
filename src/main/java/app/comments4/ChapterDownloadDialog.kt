/*
 * A bottom sheet that lets the user pick an image server, a chapter range and a storage location,
 * then queues chapter downloads through the parent fragment's view model. onViewInflated builds
 * the popup menus and listeners. When downloads are allowed, it collects the chapters flow while
 * the view is started, refreshing the counters and the download button. getFilteredChapters turns
 * the menu and checkbox state into DownloadObject entries, and updateDownloadButton counts them to
 * enable the button and show the number. The server, filter and storage choices live in fields
 * shared by the listeners, and the download click reads them as they stand.
 */
package app.comments4

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.a_2
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.activity.PermissionRequester
import app.branches.BranchSelectorView
import app.helpers.ThemeColors
import app.storage.StorageDirectories
import app.ui.binding.ChapterDownloadBinding
import app.util4.ViewUtils
import app.di.AppComponent
import app.reader2.ImageServer
import app.ui.actions2.StateChangedListener
import ru.zenvavo.R
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.ui.widgets.controls.MenuItem

@SuppressLint("ObjectAnimatorBinding")
class ChapterDownloadDialog : HiltBaseFragment<ChapterDownloadBinding>() {

    /**
     * Scoped to the parent fragment, so the dialog reads and writes the same chapters, current
     * chapter id and preferences as the screen that opened it. Accessing it without a parent
     * fragment throws.
     */
    private val viewModel: MangaDetailViewModel by viewModels(ownerProducer = { requireParentFragment() })

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Resolved once, on first access, to the chapter whose id matches the current chapter id. It
     * is null if either flow value is unset or nothing matches. Being lazy, it never follows later
     * changes of the current chapter.
     */
    private val currentChapter: Chapter? by lazy {
        viewModel.currentChapterId.value?.let { id ->
            viewModel.chapters.value?.find { c -> c.id == id }
        }
    }

    @Inject
    lateinit var storageManager: StorageDirectories

    /**
     * Fills storageManager straight from the component rather than through field injection.
     */
    override fun injectMembers(component: AppComponent) {
        storageManager = component.storageDirectories.get()
    }

    private lateinit var storagePermissionRequest: PermissionRequester
    private var branchSelector: BranchSelectorView? = null
    /**
     * Looked up by the branch selector's selected position, both when filtering chapters and when
     * the chapters collector updates the counters.
     */
    var branchItems = ArrayList<BranchCursor>()
    /**
     * Index into ImageServer.values() at download time, and into the server menu for its label.
     */
    private var sortMode = 0
    /**
     * 0 keeps all chapters; 1 keeps only chapters after the current one.
     */
    private var filterMode = 0
    private var selectedBranchPosition = 0
    var savedBranchItem = 0

    init {
        setStyle(R.style.DraggableBottomSheet)
    }

    override val collapsedState: Int get() = 3
    override val isFitToContents: Boolean get() = true
    override val isWrapHeight: Boolean get() = true

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ChapterDownloadBinding {
        return ChapterDownloadBinding.inflate(inflater, container, false)
    }

    override fun onViewInflated(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        binding.run {
            val sortItems = arrayListOf(
                MenuItem(getString(R.string.first)),
                MenuItem(getString(R.string.second)),
                MenuItem(getString(R.string.compress))
            )
            // Without a current chapter the filter menu has only one entry, so filterMode can only
            // be 0.
            val hasCurrentChapter = currentChapter != null
            val filterItems = buildList {
                add(MenuItem(getString(R.string.all)))
                if (hasCurrentChapter)
                    add(MenuItem(getString(R.string.unread)))
            }

            a_2.a(buttonServer, 0.97f, 0f, false, 6)
            a_2.a(buttonContent, 0.97f, 0f, false, 6)
            a_2.a(buttonStorage, 0.97f, 0f, false, 6)
            a_2.a(buttonDownload, 0.96f, 0.78f, false, 4)
            buttonSettings.setOnClickListener {
                viewModel.setShowDownloadSettings(true)
            }
            buttonCancel.setOnClickListener {
                dismiss()
            }

            // The stored server's ordinal serves both as the menu index here and as the
            // ImageServer index on download, so menu entries line up with ImageServer.values() by
            // position.
            sortMode = viewModel.flowPreferences.readerServer.get().ordinal
            // Starts on the after-current filter whenever a current chapter exists.
            filterMode = if (hasCurrentChapter) 1 else 0

            // getOrNull keeps an out-of-range index from throwing; the label is just left null.
            buttonServer.text = sortItems.getOrNull(sortMode)?.title
            buttonContent.text = filterItems.getOrNull(filterMode)?.title

            // Set when a custom download path has been stored
            var hasStoragePath = !viewModel.flowPreferences.downloadDir.get().isNullOrEmpty()
            val filesDir = storageManager.getFilesDir()
            val removableStorageDir = storageManager.getRemovableStorageDir()

            // Shows the removable label only when a path is stored and a removable directory
            // exists. Otherwise it falls back to the local label, even if a path is stored.
            fun updateStorageText(removableDirection: File?) {
                buttonStorage.text = if (hasStoragePath && removableDirection != null) {
                    "${getString(R.string.removable_storage)} - ${ViewUtils.takePathPrefix(removableDirection.path)}"
                } else {
                    getString(R.string.storageLocal)
                }
            }

            updateStorageText(removableStorageDir)

            // Item ids equal list indices, so itemId goes straight into sortMode. The server does
            // not change the chapter list, so this menu does not refresh the download button.
            buttonServer.setOnClickListener { view ->
                PopupMenu(view.context, view).apply {
                    sortItems.forEachIndexed { index, item -> menu.add(0, index, index, item.title) }
                    setOnMenuItemClickListener { menuItem ->
                        sortMode = menuItem.itemId
                        buttonServer.text = menuItem.title
                        true
                    }
                }.show()
            }
            buttonContent.setOnClickListener { view ->
                PopupMenu(view.context, view).apply {
                    filterItems.forEachIndexed { index, item -> menu.add(0, index, index, item.title) }
                    setOnMenuItemClickListener { menuItem ->
                        filterMode = menuItem.itemId
                        buttonContent.text = menuItem.title
                        updateDownloadButton()
                        true
                    }
                }.show()
            }
            // Item id 0 is the app files directory; id 1 is the removable directory, offered only
            // when one exists.
            buttonStorage.setOnClickListener { view ->
                PopupMenu(view.context, view).apply {
                    menu.add(0, 0, 0, ViewUtils.takePathPrefix(filesDir.path))
                    if (removableStorageDir != null) {
                        menu.add(0, 1, 1, ViewUtils.takePathPrefix(removableStorageDir.path))
                    }
                    // hasStoragePath is the local var captured by updateStorageText. Picking 1
                    // stores the removable path, and picking 0 stores null.
                    setOnMenuItemClickListener { menuItem ->
                        hasStoragePath = menuItem.itemId == 1
                        // The choice is where the downloads go; internal storage stores no path.
                        viewModel.flowPreferences.downloadDir.set(removableStorageDir?.path?.takeIf { hasStoragePath })
                        updateStorageText(removableStorageDir)
                        true
                    }
                }.show()
            }
            // Ignored while no chapter list is loaded. Otherwise it queues the filtered chapters
            // with the chosen server and closes the sheet.
            buttonDownload.setOnClickListener {
                val chapters = getFilteredChapters() ?: return@setOnClickListener
                viewModel.downloadChapters(chapters, ImageServer.values()[sortMode])
                dismiss()
            }
            // The hint shows only while the only-translator box is unchecked (state 0). Both
            // checkboxes change the filtered set, so the button is refreshed.
            checkboxOnlyTranslator.onStateChangedListener = StateChangedListener {
                textViewAllFromTranslator.isVisible = checkboxOnlyTranslator.state == 0
                updateDownloadButton()
            }
            checkboxIgnoreLocal.onStateChangedListener = StateChangedListener {
                updateDownloadButton()
            }

            textViewAllFromTranslator.backgroundTintList =
                ColorStateList.valueOf(ThemeColors.resolveColor(requireContext(), 2130968720)).withAlpha(20)
            checkboxOnlyTranslator.state = 0
            textViewTitle.text = viewModel.media.name
            // Until the list arrives, the count comes from detailsState.position. The !! requires
            // detailsState to hold a value by inflation time.
            mediaChaptersTextView.text = "${viewModel.detailsState.value!!.position} глав"
            Glide.with(this@ChapterDownloadDialog).load(viewModel.media.imageUrl).centerCrop().into(imageViewCover)
            setLoading(true)

            // The sheet waits for the chapter list only when downloads are allowed and at least
            // one chapter exists. The early return skips the no-chapters setup below.
            if (viewModel.canDownload() && viewModel.detailsState.value!!.position > 0) {
                val owner = viewLifecycleOwner
                val chaptersFlow = viewModel.chapters
                owner.lifecycleScope.launch {
                    // Collection restarts each time the view reaches STARTED and is cancelled when
                    // it stops. Null emissions leave the spinner showing.
                    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                        chaptersFlow.collect { chapters ->
                            if (chapters != null) {
                                setLoading(false)
                                updateCounters(branchSelector?.let { branchItems[it.selected] })
                                updateDownloadButton()
                            }
                        }
                    }
                }
                return
            }
            // No-chapters path: the spinner is cleared, then the button is disabled and the
            // filters are hidden.
            setLoading(false)
            buttonDownload.isEnabled = false
            layoutFilters.isVisible = false
            buttonDownload.text = "Нет глав"
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Posted so the refresh runs after layout. It repeats the guard so the filtered list is
        // not built when nothing can be downloaded.
        binding.gridLayout.post {
            if (viewModel.canDownload() && (viewModel.detailsState.value?.position ?: 0) > 0)
                updateDownloadButton()
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Defaults to 0 when there is no saved state or no key.
        savedBranchItem = savedInstanceState?.getInt("currentBranchItem") ?: 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate, before any view exists, and registered with the fragment.
        storagePermissionRequest = PermissionRequester(
            requireActivity().activityResultRegistry,
            requireActivity(),
            "storage_permissions_denied"
        )
        registerRequester(storagePermissionRequest)
    }

    /**
     * For non-local sources, the inflater is cloned with the parent's theme wrapper so the sheet's
     * views take that theme. This requires the parent to be a TitleFragment.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val wrapped = viewModel.isLocalSource()
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        if (wrapped) return inflater
        return inflater.cloneInContext((requireParentFragment() as TitleFragment).contextThemeWrapper)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 0 is not written; onViewStateRestored reads a missing key back as 0 anyway.
        if (savedBranchItem != 0)
            outState.putInt("currentBranchItem", savedBranchItem)
    }

    /**
     * Returns null until chapters are loaded. Otherwise it applies the range cut, the ignore-local
     * filter, then either the only-translator filter or per-chapter branch matching.
     */
    private fun getFilteredChapters(): List<DownloadObject>? = binding.run {
        val allChapters = viewModel.chapters.value ?: return@run null
        val branchItem = branchSelector?.let { branchItems[it.selected] }
        // -1 means no cut, which includes a current chapter that is not in the list. Example:
        // current chapter at index 4 of 10 keeps indices 5–9, six chapters.
        val currentChapterIndex = if (filterMode == 1 && currentChapter != null) {
            viewModel.chapters.value?.indexOfFirst { chapter ->
                chapter.id == currentChapter!!.id
            } ?: -1
        } else {
            -1
        }
        var chapters = allChapters.filterIndexed { index, _ ->
            currentChapterIndex == -1 || index > currentChapterIndex
        }
        // Applies only while the box is visible and checked (state 1). With a branch chosen, a
        // chapter is dropped only if that branch's copy has a local path.
        if (checkboxIgnoreLocal.isVisible && checkboxIgnoreLocal.state == 1) {
            chapters = if (branchItem != null) {
                chapters.filter { chapter ->
                    chapter.findBranchById(branchItem.branch.branchId)?.hasLocalPath() != true
                }
            } else {
                chapters.filter { chapter -> !chapter.hasLocalPath() }
            }
        }
        // Keeps only chapters that carry the chosen branch, pairing each with that branch.
        if (checkboxOnlyTranslator.isVisible && checkboxOnlyTranslator.state == 1 && branchItem != null) {
            val branch = branchItem.branch
            return@run chapters
                .filter { it.findBranchById(branch.branchId) != null }
                .map { DownloadObject(branch, it) }
        }
        // Otherwise each chapter takes the chosen branch or its first branch. Without a chosen
        // branch, or with no branches, it gets null.
        chapters.map { chapter ->
            val branch = if (branchItem != null) {
                val branchId = branchItem.branch.branchId
                if (!chapter.branches.isNullOrEmpty()) {
                    chapter.findBranchById(branchId) ?: chapter.branches?.firstOrNull()
                } else {
                    null
                }
            } else {
                null
            }
            DownloadObject(branch, chapter)
        }
    }

    /**
     * Swaps the button between an empty, disabled state beside the spinner and an enabled state
     * with label and icon.
     */
    private fun setLoading(loading: Boolean) = binding.run {
        progressBar.isVisible = loading
        buttonDownload.apply {
            text = if (loading) null else getString(R.string.download)
            icon = if (!loading) ContextCompat.getDrawable(requireContext(), R.drawable.ic_download_36) else null
            isEnabled = !loading
            iconPadding = if (!loading) a_2.u(12) else 0
        }
    }

    /**
     * Example: no branch, 20 loaded chapters, 5 with local paths. That gives lastPage 20 and
     * downloadedCount 5, so ignore-local shows (1 ≤ 5 < 20) and the badge reads 5. Only-translator
     * stays hidden because lastPage equals chaptersCount.
     */
    fun updateCounters(currentBranch: BranchCursor?) = binding.run {
        val hasMultipleBranches = branchItems.size > 1 && branchItems.any { it.startPage > 0 }
        val chaptersCount = viewModel.chapters.value?.size ?: viewModel.detailsState.value?.position ?: 0
        val lastPage = currentBranch?.currentPage ?: chaptersCount
        // With no branch and no loaded list this is -1, which hides the badge. It also hides
        // ignore-local unless several branches have a start page.
        val downloadedCount = currentBranch?.startPage ?: viewModel.chapters.value?.count { it.hasLocalPath() } ?: -1
        // && binds tighter than ||, so several branches with a start page show the box whatever
        // the counts.
        checkboxIgnoreLocal.isVisible = 1 <= downloadedCount && downloadedCount < lastPage || hasMultipleBranches
        checkboxOnlyTranslator.isVisible = lastPage < chaptersCount && branchItems.size > 1
        textViewAllFromTranslator.isVisible = checkboxOnlyTranslator.state == 0 && lastPage < chaptersCount

        imageViewDownloaded.isVisible = downloadedCount > 0
        textViewDownloaded.apply {
            isVisible = downloadedCount > 0
            text = downloadedCount.toString()
        }

        mediaChaptersTextView.text = "$lastPage глав"
    }

    fun updateDownloadButton() = binding.run {
        // Rebuilds the whole filtered list on each call; an unloaded list counts as 0 and disables
        // the button.
        val chaptersCount = getFilteredChapters()?.size ?: 0
        val hasChapters = chaptersCount > 0
        buttonDownload.isEnabled = hasChapters
        buttonDownload.alpha = if (hasChapters) 1f else .6f
        buttonDownload.text =
            if (hasChapters) {
                buildSpannedString {
                    append(getString(R.string.download))
                    // The count is appended after two spaces, so the size span starts at spanStart
                    // + 2 and covers only the digits, while the colour span covers spaces and
                    // digits. For 12 chapters the size span covers "12" and the colour span "
                    // 12".
                    val spanStart = length
                    append("  $chaptersCount")
                    setSpan(
                        AbsoluteSizeSpan(12, true),
                        spanStart + 2,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        ForegroundColorSpan(ThemeColors.withAlpha(0.66f, -1)),
                        spanStart,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } else {
                getString(R.string.download)
            }
    }
}
