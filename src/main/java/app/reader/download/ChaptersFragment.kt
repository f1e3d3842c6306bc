package app.reader.download

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.D_2
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.internal.v_2

import kotlinx.coroutines.launch

import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.MutableLiveData
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import app.anim.Interpolators
import app.comments.CommentFormRequest
import app.comments4.AccessState
import app.comments4.MangaDetailViewModel
import app.comments4.TitleFragment
import app.comments4.UnitEvent
import app.dispatch.DispatchRunnable
import app.ext.FragmentExtensions
import app.filter.ToastCreator
import app.helpers.ThemeColors
import app.listing2.BranchItem
import app.listing2.BranchItem2
import app.listing2.ListItem
import app.activity.PermissionRequester
import app.profile.ProfileScreenFactory
import app.reader.branches.ChapterAdapter
import app.reader.branches.ChapterSelectionProvider
import app.reader.branches.ChapterTouchResolver
import app.reader.intent.ReaderIntentBuilder
import app.reader2.ScrollToTopListener
import app.reader2.ScrollVisibilityListener
import app.source.SourceRules
import app.storage.StoragePermissions
import app.ui.binding.ActionPanelBinding
import app.ui.delegates2.BoundLambda
import app.ui.dispatch.CaseDispatcher
import app.ui.widget.NestedScrollTouchListener
import app.util.checkMedia
import app.util.showToast
import ui.base.BaseFragment
import ui.base.ReaderNavigationListener
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.LibUser

class ChaptersFragment : BaseFragment<ActionPanelBinding>(), ChapterActionListener, ReaderNavigationListener {

    /**
     * The ViewModel is scoped to the parent fragment, so state is shared with it.
     * requireParentFragment throws if this fragment is not nested in another fragment.
     */
    val viewModel by viewModels<MangaDetailViewModel>(ownerProducer = { requireParentFragment() })
    lateinit var permissionObserver: PermissionRequester

    private val listAdapter: AsyncListDifferDelegationAdapter by lazy { ListAdapter(this) }
    val branchAdapter by lazy { ChapterAdapter(listAdapter, this) }
    var selectionTracker: y0.d_2? = null
    val selectionObservers: ArrayList<SelectionModeObserver> by lazy { ArrayList() }

    private val scrollTarget: RecyclerView by lazy { binding.recyclerView }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): ActionPanelBinding {
        return ActionPanelBinding.inflate(inflater, container)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate and added as a lifecycle observer, so it is in place before any
        // download click requests storage permission.
        permissionObserver = PermissionRequester(
            requireActivity().activityResultRegistry,
            requireActivity(),
            "storage_permissions_denied",
        )
        lifecycle.addObserver(permissionObserver)
    }

    override fun onViewInflated(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) {
        val slug = viewModel.media.slug
        val downloadManager = viewModel.downloadManager

        val downloads = downloadManager.downloads(slug)
        // Both collectors run in the fragment's lifecycleScope and push each emission straight
        // into branchAdapter.
        lifecycleScope.launch {
            downloads.collect { branchAdapter.updateDownloads(it) }
        }
        val queue = downloadManager.queue(slug)
        lifecycleScope.launch {
            queue.collect { branchAdapter.updateQueue(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            val chapters_manager = LinearLayoutManager(requireContext())
            // Portrait adds bottom padding under the last row, and landscape adds none.
            val bottomPadding =
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 0
                else a_2.u(64)
            recyclerView.apply {
                layoutManager = chapters_manager
                setPadding(
                    paddingLeft,
                    paddingTop,
                    paddingRight,
                    bottomPadding
                )
                addItemDecoration(SeparatorDecoration(requireContext()))
                // The list's size does not depend on its contents, so item changes need not
                // trigger a relayout of the RecyclerView.
                setHasFixedSize(true)
                adapter = branchAdapter
                addOnScrollListener(ScrollVisibilityListener(binding, 1))
            }
            val branchesManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            branchesRecyclerView.apply {
                layoutManager = branchesManager
                setHasFixedSize(true)
                // With no animator, the full-range notify in toggleSelection rebinds rows without
                // change animations.
                itemAnimator = null
                adapter = listAdapter
                addOnItemTouchListener(NestedScrollTouchListener(true))
            }

            if (viewModel.hasLocalVersion()) {
                setupMultiSelect(this)
            }

            buttonOptions.isGone = !viewModel.hasLocalVersion()

            a_2.a(buttonUp, 0.96f, 0f, false, 6)
            buttonUp.setOnClickListener(ScrollToTopListener(binding, 1))
            buttonUp.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = a_2.u(10)
            }
            a_2.a(buttonSort, 0.97f, 0f, false, 6)
            buttonSort.setOnClickListener { viewModel.toggleSortOrder() }
        }

        val branches = viewModel.branches
        lifecycleScope.launch {
            branches.collect { listAdapter.c(it) }
        }
        val chapterItems = viewModel.chapterItems
        lifecycleScope.launch {
            chapterItems.collect { branchAdapter.items = it }
        }
    }

    /**
     * Runs only when a local version exists. Outside it, selectionTracker stays null and the
     * options button stays hidden.
     */
    private fun setupMultiSelect(binding: ActionPanelBinding) = with(binding) {
        val builder = y0.x_2(
            recyclerView,
            j3.f(branchAdapter),
            ChapterTouchResolver(recyclerView, false),
            d7.a_2(25),
        )
        val predicate = ChapterSelectionProvider(branchAdapter)
        builder.f_2 = predicate

        // Builds the selection tracker and wires its touch, gesture and reset handling.
        val keyProvider = builder.h
        val tracker = y0.d_2(builder.d, keyProvider, predicate, builder.e)
        val trackedView = builder.a
        val trackedAdapter = builder.b
        y0.h(tracker, keyProvider, trackedAdapter, D_2(trackedView, 2))
        trackedAdapter.registerAdapterDataObserver(tracker.f_2)

        val autoScroller = y0.A_2(ChapterTouchResolver(trackedView, false))
        val gestureRouter = y0.i_2()
        val gestureDetector = GestureDetector(builder.c, gestureRouter)
        val gestureHelper = y0.j_2(tracker, builder.f_2, ChapterTouchResolver(trackedView), autoScroller, builder.g)
        val eventRouter = y0.e_2()
        val gestureDetectorListener = y0.e_2(2, gestureDetector)
        val disallowInterceptRouter = y0.e_2()
        val disallowInterceptFilter = y0.g_2()
        val disallowInterceptListener = y0.e_2(0, disallowInterceptFilter)
        disallowInterceptRouter.g(1, disallowInterceptListener)
        trackedView.addOnItemTouchListener(eventRouter)
        trackedView.addOnItemTouchListener(gestureDetectorListener)
        trackedView.addOnItemTouchListener(disallowInterceptRouter)

        val resetManager = v_2(19)
        val resetObserver = resetManager.e as y0.t_2?
        require(resetObserver != null)
        tracker.b.add(resetObserver)
        eventRouter.g(0, resetManager.d as y0.s_2)
        resetManager.c(tracker)
        resetManager.c(builder.g.d as y0.r_2)
        resetManager.c(gestureHelper)
        resetManager.c(gestureDetectorListener)
        resetManager.c(eventRouter)
        resetManager.c(disallowInterceptRouter)
        resetManager.c(disallowInterceptFilter)
        resetManager.c(disallowInterceptListener)

        // Defaults fill only the slots the builder left null.
        builder.l = builder.l ?: d7.a_2(24)
        builder.k = builder.k ?: e6.c_2(24)
        builder.m = builder.m ?: e8.a_2(24)

        val touchInputHandler = y0.z_2(
            tracker,
            builder.h,
            builder.i,
            builder.f_2,
            c1.a_2(19, gestureHelper),
            builder.l,
            builder.k,
            builder.j,
            o0.w_2(3, builder),
            c1.a_2(20, disallowInterceptFilter),
        )
        // Each tool type in builder.p gets the touch handler, and each one in builder.q below gets
        // the mouse handler.
        for (toolType in builder.p) {
            gestureRouter.b.w(toolType, touchInputHandler)
            eventRouter.g(toolType, gestureHelper)
        }
        val mouseInputHandler = y0.p_2(tracker, builder.h, builder.i, builder.m, builder.k, builder.j)
        for (toolType in builder.q) {
            gestureRouter.b.w(toolType, mouseInputHandler)
        }

        val bandHelper = y0.b_2(
            y0.c_2(trackedView, builder.o, builder.h, builder.f_2),
            autoScroller,
            builder.h,
            tracker,
            builder.n,
            builder.j,
            builder.g,
        )
        resetManager.c(bandHelper)
        eventRouter.g(3, v9.c_2(builder.i, builder.l, bandHelper))

        // Assigned before setSelectionMode runs below, because that call dereferences
        // selectionTracker with `!!`.
        selectionTracker = tracker
        tracker.b.add(SelectionStateObserver(this@ChaptersFragment, binding))

        branchAdapter.selectionTracker = selectionTracker

        a_2.a(buttonDelete, 0.96f, 0f, false, 6)
        a_2.a(buttonSelectAll, 0.96f, 0f, false, 6)

        // Alpha 20 of 255 gives a tint at about 8% opacity.
        buttonDelete.backgroundTintList = ColorStateList.valueOf(
            ThemeColors.resolveColor(
                requireContext(),
                2130969727,
            )
        ).withAlpha(20)

        buttonSelectAll.setOnClickListener { branchAdapter.selectAll() }
        buttonDelete.setOnClickListener { viewModel.deleteSelectedChapters() }

        // Restores the mode the adapter already holds, so the buttons match it when the view is
        // rebuilt.
        setSelectionMode(branchAdapter.selectionMode)

        buttonOptions.setOnClickListener { setSelectionMode(true) }

        buttonCancel.setOnClickListener { setSelectionMode(false) }
    }

    /**
     * Tapping the branch that is already the active filter clears the filter: branchIndex becomes
     * -1 and every branch is marked selected. Any other tap selects only branch x. Nothing happens
     * if branches are not loaded or x is out of range.
     */
    override fun toggleSelection(branch: Branch, x: Int) {
        val branches = viewModel.branches.value ?: return
        val selectedBranch = branches.getOrNull(x) ?: return

        val isBranch = viewModel.branchIndex != -1
        val isSelected = selectedBranch.isSelected
        if (isBranch && isSelected) {
            viewModel.branches.value?.forEach { it.isSelected = true }
            viewModel.branchIndex = -1
        } else {
            viewModel.branches.value?.forEach { it.isSelected = false }
            viewModel.branchIndex = x
            selectedBranch.isSelected = true
        }
        listAdapter.c(viewModel.branches.value)
        // Every item's isSelected may have changed, so the whole range is notified. The Unit
        // payload asks for a partial rebind rather than a full one.
        listAdapter.notifyItemRangeChanged(0, listAdapter.itemCount, Unit)
        viewModel.reset()
    }

    override fun openReader(branch: Branch?, chapter: Chapter) {
        val data = viewModel.detailsState.value
        data?.chapter?.let {
            // Copies the saved progress only onto the bookmarked chapter, so the reader opens it
            // where it was left.
            if (it.id == chapter.id) chapter.progress = it.progress
        }
        // If no launcher is returned, the reader is not opened.
        s3.b_2.u(this)?.let { launcher ->
            val builder = ReaderIntentBuilder(
                requireContext(),
                viewModel.media,
                viewModel.hasLocalVersion()
            ).apply {
                setChapter(chapter)
                intent.apply {
                    // Each extra is added only when its value is present.
                    branch?.let { putExtra("ru.zenvavo.reader.branch", it) }
                    data?.bookmark?.let { putExtra("ru.zenvavo.extra.bookmark", it) }
                    data?.chapter?.id?.let { putExtra("ru.zenvavo.extra.bookmark_content_id", it) }
                }

                applyPosition(
                    viewModel.hasLocalVersion(),
                    data?.contentIndex,
                )
            }
            launcher.launch(builder)
        }
    }

    override fun onDownloadClick(branch: Branch?, chapter: Chapter) {
        viewModel.media.checkMedia()
        // `&&` binds tighter than `||`, so this reads as (not authorized and state is AUTHORIZED)
        // or (not logged in and special source). Either pair posts UnitEvent and skips the
        // permission request.
        if (!viewModel.isAuthorized() && viewModel.isState(AccessState.AUTHORIZED) ||
            !viewModel.authManager.isLoggedIn() && SourceRules.isSpecialSource(viewModel.media.site)
        ) {
            viewModel.events.post(UnitEvent)
            return
        }
        StoragePermissions.request(
            requireActivity(),
            permissionObserver,
            DispatchRunnable(this, chapter, branch, 15),
        )
    }

    fun setSelectionMode(m: Boolean) = with(binding) {
        branchAdapter.selectionMode = m
        // The `!!` throws unless setupMultiSelect has already set selectionTracker, so call this
        // only after multi-select is wired up.
        selectionObservers.forEach { it.onSelectionModeChanged(selectionTracker!!, m) }
        buttonDelete.apply {
            // Leaving selection mode resets the delete button to disabled at half opacity and
            // calls c() on the tracker.
            if (!m) {
                text = getString(2131951886)
                isEnabled = false
                alpha = 0.5f
                selectionTracker?.c()
            }
        }
        // Selection controls show only in selection mode, while options and sort show only outside
        // it.
        setVisibleAnimated(buttonSelectAll, m)
        setVisibleAnimated(buttonDelete, m)
        setVisibleAnimated(buttonCancel, m)
        setVisibleAnimated(buttonOptions, !m)
        setVisibleAnimated(buttonSort, !m)
    }

    override fun startDownload(branch: Branch?, chapter: Chapter) {
        val vm = viewModel
        val job = vm.downloadJob
        // Only one download job runs at a time. Calls while a job is still active are ignored.
        if (job == null || !job.isActive) {
            vm.downloadJob = vm.launchJob { vm.downloadChapter(chapter, branch) }
        }
    }

    override fun onChapterAction(
        chapter: Chapter,
        z: Boolean,
        loading: MutableLiveData<Boolean>,
    ) {
        // With a local version, only a warning toast is shown and nothing loads.
        if (viewModel.hasLocalVersion()) {
            requireActivity().showToast(
                ToastCreator.makeWarning(getString(2131952073)),
            )
            return
        }
        // When z is set, the entry just before this chapter in viewModel.chapters is loaded. If
        // the chapter is at index 0 or not found (index -1), the target is -1 or -2, getOrNull
        // returns null and nothing loads.
        if (z) {
            viewModel.chapters.value?.apply {
                val index: Int = withIndex().find { it.value.id == chapter.id }?.index ?: -1
                val nextChapterIndex: Int = index - 1
                getOrNull(nextChapterIndex)?.let { viewModel.loadChapter(it, loading) }
            }
        } else {
            viewModel.loadChapter(chapter, loading)
        }
    }

    override fun onDownloadChapters(
        branch: Branch,
        loading: MutableLiveData<Boolean>,
        chapters: BoundLambda,
    ) {
        val vm = viewModel
        vm.launchWithLoading(loading, Dispatchers.Default) {
            vm.downloadChapters(branch, chapters)
        }
    }

    override fun onTeamClick(team: Team) {
        val navigator = FragmentExtensions.navigator(requireParentFragment())
        val site = viewModel.media.site
        // The key embeds the team id, for example id 7 gives "team_7".
        navigator.e(
            CommentFormRequest(
                "team_${team.id}",
                CaseDispatcher(team, 18, site),
                false,
            )
        )
    }

    override fun onUserClick(user: LibUser) {
        val navigator = FragmentExtensions.navigator(requireParentFragment())
        navigator.e(
            CommentFormRequest(
                "profile_${user.id}",
                ProfileScreenFactory(user, 2),
                false,
            )
        )
    }

    override fun onDeleteLocalClick(branch: Branch?, chapter: Chapter) {
        val request = FragmentExtensions.deleteLocalRequest(viewModel.media.slug, chapter, branch)
        androidx.work.WorkManager.getInstance(requireContext()).enqueueUniqueWork("DeleteLocal", androidx.work.ExistingWorkPolicy.KEEP, request)
    }

    override fun getRecyclerView(): RecyclerView {
        return scrollTarget
    }

    /**
     * BranchItem entries are kept. BranchItem2 entries are kept unless their chapter is locked,
     * and a null chapter counts as not locked. Every other type is dropped. Returns null when the
     * adapter has no list.
     */
    fun getFilteredItems(): ArrayList<ListItem>? {
        return branchAdapter.k.f?.filter {
            when (it) {
                is BranchItem2 -> it.chapter?.isLocked() != true
                is BranchItem -> true
                else -> false
            }
        }?.let { ArrayList(it) }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val isLocal = viewModel.isLocalSource()
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        if (isLocal)
            return inflater
        // The cast throws if the parent is not a TitleFragment. Non-local sources inflate with the
        // parent's theme wrapper, while local sources keep the default inflater.
        return inflater.cloneInContext((requireParentFragment() as TitleFragment).contextThemeWrapper)
    }

    companion object {
        // Shows or hides the view; a view that becomes visible scales back in.
        fun setVisibleAnimated(view: View, z: Boolean) {
            // Animates only on an actual change to visible. The pending animation is cancelled
            // first so it cannot override the scale-in.
            if ((view.isVisible) != z) {
                if (z) {
                    view.animate()
                        .cancel()
                    view.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setInterpolator(Interpolators.standard)
                        .setDuration(240L)
                        .start()
                }
            }
            view.apply {
                // A hidden view is left at 0.9 scale, so showing it later grows it from 0.9 to 1
                // over 240 ms.
                isGone = !z
                if (!z) {
                    scaleX = 0.9f
                    scaleY = 0.9f
                }
            }
        }
    }

    override fun onDestroyView() {
        // Cleared so observers added for this view get no calls after it is gone.
        selectionObservers.clear()
        super.onDestroyView()
    }

    override fun getAppBar(): AppBarLayout? {
        // This fragment has no app bar of its own.
        return null
    }

}
