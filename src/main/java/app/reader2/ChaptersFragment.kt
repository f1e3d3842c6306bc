package app.reader2

import com.github.terrakok.cicerone.androidx.FragmentScreen
import app.reader.branches.ChapterAdapter
import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.AppBarOwner
import ui.base.BaseFragment
import base.ScreenTransitionCustomizer
import app.reader.download.ChapterActionListener
import chapters.ChapterDividerDecoration
import com.google.android.material.appbar.AppBarLayout
import databinding.ReaderChaptersBinding
import decorations.NestedScrollTouchHandler
import extensions.FragmentExtensions
import items.BranchChapterItem
import items.ChapterItem
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import permissions.PermissionObserver
import profile.ProfileFragment
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.ui.reader.ReaderActivity
import storage.StoragePermissions
import team.TeamFragment

// Chapter list shown inside the reader.
class ChaptersFragment :
    BaseFragment<ReaderChaptersBinding>(),
    AppBarOwner,
    ChapterActionListener,
    ScreenTransitionCustomizer {

    lateinit var permissionObserver: PermissionObserver

    val viewModel: ReaderViewModel2 by activityViewModels()

    private val branchAdapter: AsyncListDifferDelegationAdapter by lazy { AsyncListDifferDelegationAdapter() }

    val chapterAdapter: ChapterAdapter by lazy { ChapterAdapter(this) }

    private val chaptersRecyclerView: RecyclerView by lazy { viewBinding!!.recyclerView }

    /**
     * The cast throws ClassCastException if this fragment is hosted by any activity other than
     * ReaderActivity.
     */
    private val readerActivity: ReaderActivity by lazy { E1() as ReaderActivity }

    private val pendingCallbacks: ArrayList<Any?> by lazy { arrayListOf() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireBaseBinding().appBar.setBackgroundColor(n7.d_2.r(G1(), 2130968875))
        requireBaseBinding().appBar.addView(a_2.r(G1()))

        val binding = viewBinding!!
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(G1())
            setHasFixedSize(true)
            setItemAnimator(null)
            adapter = chapterAdapter
            setPadding(paddingLeft, paddingTop, paddingRight, a_2.u(64))
            p(ChapterDividerDecoration(G1()))
            r(ChaptersScrollListener(binding, 0))
        }
        binding.recyclerViewBranches.apply {
            layoutManager = LinearLayoutManager(G1(), LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
            setItemAnimator(null)
            adapter = branchAdapter
            q(NestedScrollTouchHandler(true))
        }
        binding.buttonOptions.visibility = View.GONE
        a_2.a(binding.buttonUp, 0.96f, 0.0f, false, 6)
        binding.buttonUp.setOnClickListener { binding.recyclerView.scrollToPosition(0) }
        a_2.a(binding.buttonSort, 0.97f, 0.0f, false, 6)
        binding.buttonSort.setOnClickListener { viewModel.reverseOrder() }

        // Position of the currently opened chapter (and branch, when no branch filter is set)
        val initialChapters = viewModel.chapterItems.value
        // A selectedBranchPosition of -1 means no branch filter. In that case a chapter with
        // branches can appear once per branch, so the match needs both the chapter id and the
        // branch id. A null item list falls back to position 0.
        val initialChapterIndex = initialChapters?.indexOfFirst { item ->
            val current = viewModel.chapter
            if (viewModel.selectedBranchPosition == -1 && current != null && current.hasBranches() &&
                viewModel.currentBranchId() != null
            ) {
                item is BranchChapterItem && item.chapter.id == viewModel.chapter?.id &&
                    item.branch.branchId == viewModel.currentBranchId()
            } else {
                item is ChapterItem && item.chapter?.id == viewModel.chapter?.id
            }
        } ?: 0
        // Posted so the scroll runs after the list has been laid out, not during onViewCreated.
        binding.recyclerView.post { binding.recyclerView.scrollToPosition(initialChapterIndex) }

        val branchesOwner = c1()
        val branchItems = viewModel.branchItems
        branchesOwner.lifecycleScope.launch {
            // Collection runs only while the owner is at least STARTED. It restarts from the
            // current value on every start.
            branchesOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                branchItems.collect { items ->
                    branchAdapter.c(items)
                    // Each emission triggers a full rebind of the branch row.
                    branchAdapter.notifyDataSetChanged()
                }
            }
        }
        val chaptersOwner = c1()
        val chapterItems = viewModel.chapterItems
        chaptersOwner.lifecycleScope.launch {
            chaptersOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                chapterItems.collect { items -> chapterAdapter.submitList(items) }
            }
        }
    }

    override fun onChapterClick(branch: Branch?, chapter: Chapter) {
        readerActivity.restorePage = false
        viewModel.openChapter(
            chapter,
            branch,
            false
        )
        // Closes the chapters sheet, because onBackPressed hides it.
        onBackPressed()
    }

    // Downloading needs the storage permission first.
    override fun onDownloadClick(branch: Branch?, chapter: Chapter) {
        // The download starts only through the callback handed to the permission request, never
        // directly from the click.
        StoragePermissions.request(
            E1(),
            permissionObserver,
            { viewModel.downloadChapter(chapter, branch) }, 6
        )
    }

    // Tapping a selected branch while a filter is active shows all branches again.
    override fun onBranchClick(branch: Branch, position: Int) {
        val branches = viewModel.branchItems.value ?: return
        val selectedItem = branches.getOrNull(position) ?: return
        // -1 means no filter, and every branch item is then marked selected. An out-of-range
        // position returns early through getOrNull.
        if (viewModel.selectedBranchPosition != -1 && selectedItem.selected) {
            branches.forEach { it.selected = true }
            viewModel.selectedBranchPosition = -1
        } else {
            branches.forEach { it.selected = false }
            viewModel.selectedBranchPosition = position
            selectedItem.selected = true
        }
        with(branchAdapter) {
            c(branches)
            // Every row is notified because every item's selected flag was rewritten. The Unit
            // payload lets the adapter do a partial rebind instead of a full bind.
            notifyItemRangeChanged(0, itemCount, Unit)
        }
        // Chapter items are rebuilt so they follow the new branch filter.
        viewModel.updateItems(viewModel.settings.chaptersOrder)
    }

    override fun onBranchOptionsClick(branch: Branch, loading: androidx.lifecycle.MutableLiveData?, options: Y4.S_2?) {}

    override fun onBackPressed(): Boolean {
        readerActivity.chaptersSheet.hide()
        // Reports back as handled, so the sheet hides instead of the back action going any
        // further.
        return true
    }

    override fun appBarLayout(): AppBarLayout? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        ReaderChaptersBinding.inflate(inflater, container)

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        super.onBindingCreated(inflater, container, savedInstanceState)
        val mediaSlug = viewModel.media.slug
        val downloads = viewModel.repository.observeDownloads(mediaSlug)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Any change to this media's downloads rebuilds the chapter items with the current
                // sort order.
                downloads.collect { viewModel.updateItems(viewModel.settings.chaptersOrder) }
            }
        }
    }

    override fun themeResId(): Int = 2131951773

    override fun onMarkReadClick(branch: Branch?, chapter: Chapter) {
        val media = viewModel.media
        val branchId = branch?.branchId
        viewModel.repository.markChapterRead(media.slug, media.source, chapter.id, branchId)
    }

    override fun onTeamClick(team: Team) {
        val router = FragmentExtensions.router(this)
        val source = viewModel.media.source
        router.e(FragmentScreen(key = "team_${team.id}", clearContainer = false, fragmentCreator = { TeamFragment.newInstance(team, source) }))
    }

    override fun onUserClick(user: LibUser) {
        val router = FragmentExtensions.router(this)
        router.e(FragmentScreen(key = "profile_${user.id}", clearContainer = false, fragmentCreator = { ProfileFragment.newInstance(user) }))
    }

    override fun setupTransaction(screen: FragmentScreen, transaction: androidx.fragment.app.FragmentTransaction) {
        transaction.k(2130772050, 2130772057, 2130772052, 2130772055)
    }

    override fun n1(bundle: Bundle?) {
        super.n1(bundle)
        val activity = E1()
        // permissionObserver is a lateinit, so it must be created here before onDownloadClick can
        // use it.
        permissionObserver = PermissionObserver(activity.j, E1(), "storage_permissions_denied", 8)
        Q_3.a(permissionObserver)
    }

    override fun r1() {
        // Pending callbacks are cleared before the superclass call runs.
        pendingCallbacks.clear()
        super.r1()
    }

    // With `previous` set, the chapter placed before the given one is loaded instead.
    override fun onLoadClick(chapter: Chapter, previous: Boolean, loading: androidx.lifecycle.MutableLiveData) {
        // The target is the entry one position earlier in viewModel.chapters(). For example, a
        // chapter at index 3 loads index 2. At index 0 the position is -1, and an unknown id gives
        // -2. getOrNull returns null for both, so nothing loads.
        if (previous) {
            val chapters = viewModel.chapters()
            if (chapters != null) {
                val position = viewModel.chapters()
                    ?.let { list -> list.indexOfFirst { it.id == chapter.id } - 1 }
                    ?: -1
                val previousChapter = chapters.getOrNull(position)
                if (previousChapter != null) {
                    viewModel.loadChapter(previousChapter, 1, false, true, loading)
                }
            }
            return
        }
        viewModel.loadChapter(chapter, 1, false, true, loading)
    }

    override fun scrollableView(): RecyclerView = chaptersRecyclerView

    override fun onDeleteLocalClick(branch: Branch?, chapter: Chapter) {
        val request = FragmentExtensions.deleteLocalWork(viewModel.media.slug, chapter, branch)
        androidx.work.WorkManager.getInstance(G1()).enqueueUniqueWork("DeleteLocal", androidx.work.ExistingWorkPolicy.KEEP, request)
        val chapters = viewModel.chapters() ?: return
        val index = chapters.indexOfFirst { it.id == chapter.id }
        // An unknown chapter id stops here, after the delete request has already been queued.
        if (index == -1) return
        val current = viewModel.chapters()!![index]

        if (viewModel.isOffline) {
            // Offline: drop the branch, and the chapter once no branch is left
            if (branch != null) {
                val position = current.branches
                    ?.indexOfFirst { it.branchId == branch.branchId }
                    ?.takeIf { it != -1 }
                if (position != null) {
                    // The branch list is changed in place, and only when it is an ArrayList.
                    val list = current.branches
                    if (list is ArrayList) {
                        list.removeAt(position)
                    }
                }
            }
            // The chapter itself is dropped when the whole chapter was deleted or when its last
            // branch is gone.
            if (branch == null || current.branches.isNullOrEmpty()) {
                viewModel.chapterStore.chapters.update { it?.minus(current) }
            }
            // With no chapters left, items are not rebuilt. The NoChaptersLeft event below covers
            // that case.
            if (!viewModel.chapters().isNullOrEmpty()) {
                viewModel.updateItems(viewModel.settings.chaptersOrder)
            }
            val selectedChapterId = viewModel.currentChapterId()
            // Nothing more happens unless the deleted entry is the one open now. When a branch was
            // passed, its id is compared instead of the chapter's.
            if (selectedChapterId != (branch?.id ?: chapter.id)) return
            val updateChapters = viewModel.chapters()
            if (updateChapters.isNullOrEmpty()) {
                viewModel.events.trySend(NoChaptersLeft)
            } else {
                // After a removal, the same index holds the following chapter. Past the end it
                // falls back to the last one. For example, with 5 chapters, deleting index 4
                // leaves 4, getOrNull(4) is null, and index 3 opens. If only a branch was removed,
                // the index still points at the same chapter.
                val nextChapter = viewModel.chapters()!!.getOrNull(index)
                    ?: viewModel.chapters()!!.last()
                viewModel.openChapter(
                    nextChapter,
                    branch,
                    false
                )
            }
        } else {
            // Online: keep the entries, only mark them as no longer stored locally
            if (branch != null && current.hasBranches()) {
                val position = current.branches
                    ?.indexOfFirst { it.branchId == branch.branchId }
                    ?.takeIf { it != -1 }
                if (position != null) {
                    val list = current.branches!!
                    // The branch is replaced with a copy marked as not local, and its position is
                    // kept.
                    val updatedBranch = Branch.withoutLocal(current.branches!![position])
                    if (list is ArrayList) {
                        list[position] = updatedBranch
                    }
                }
            }
            viewModel.chapterStore.chapters.update { value ->
                val list = value!!
                val updatedChapter = Chapter.withoutLocal(current)
                if (list is ArrayList) {
                    list[index] = updatedChapter
                }
                ArrayList(list)
            }
            // Items are rebuilt explicitly after the store update.
            viewModel.updateItems(viewModel.settings.chaptersOrder)
        }
    }
}
