/*
 * Shows one title's chapters in a vertical list and its branches as a horizontal chip row, using
 * the MangaDetailViewModel owned by the parent fragment. Its two collectors, started in
 * onViewCreated, keep both lists filled from that view model. Tapping a chip changes the view
 * model's branch selection and asks it to rebuild the chapters. When the title has a local
 * version, a selection mode lets the user pick chapters, and the buttons at the bottom swap
 * between the normal and the selection set. Taps on chapters, downloads, users and teams open the
 * reader, request storage permission, enqueue work or navigate through the parent fragment's
 * router.
 */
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
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.github.terrakok.cicerone.androidx.FragmentScreen

import kotlinx.coroutines.launch

import androidx.lifecycle.MutableLiveData
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import app.anim.Interpolators
import app.comments4.MangaDetailViewModel
import app.comments4.TitleFragment
import app.comments4.AccessState
import app.comments4.UnitEvent
import app.comments4.saveProgressCoroutine
import androidx.lifecycle.viewModelScope
import app.comments.PermissionUtils
import api.SourceLookup as SourceRules
import app.dispatch.DispatchRunnable
import app.filter.ToastCreator
import app.activity.PermissionRequester
import app.extensions.FragmentExtensions
import app.media.util.MediaUtils
import app.navigation.router
import app.reader.branches.ChapterAdapter
import app.reader.branches.ChapterSelectionProvider
import androidx.recyclerview.selection.SelectionTracker
import app.helpers.ThemeColors
import app.listing2.BranchItem
import app.listing2.BranchItem2
import app.listing2.ListItem
import app.reader.intent.ReaderIntentBuilder
import app.reader2.BindingClickListener
import app.reader2.ScrollVisibilityListener
import app.ui.binding.ActionPanelBinding
import app.ui.dispatch.CaseDispatcher
import ui.base.BaseFragment
import ui.base.ReaderNavigationListener
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.LibUser
import app.fragment.UserFragmentFactory

class ChaptersFragment : BaseFragment<ActionPanelBinding>(), ChapterActionListener, ReaderNavigationListener {

    /**
     * The owner is the parent fragment, so this fragment and the parent share one view model
     * instance and its branches, chapters and selection index.
     */
    val viewModel by viewModels<MangaDetailViewModel>(ownerProducer = { requireParentFragment() })
    /**
     * Created in onCreate, so it is ready before onDownloadClick can use it; as a lifecycle
     * observer it follows this fragment's lifecycle.
     */
    lateinit var permissionObserver: PermissionRequester

    /** The branch chips' adapter, made on first use. */
    val listAdapter = lazy(ChapterLazyFunction(this, 1)) as Lazy<AsyncListDifferDelegationAdapter<Any>>
    /**
     * Adapter of the vertical chapter list; setupMultiSelect gives it the selection tracker, and
     * setSelectionMode toggles its selectionMode flag.
     */
    val branchAdapter by (lazy(ChapterLazyFunction(this, 0)) as Lazy<ChapterAdapter>)
    /**
     * Each entry is rebound by setSelectionMode; onDestroyView empties the list so no entry from
     * an old view survives into the next.
     */
    val selectionObservers: ArrayList<ChapterItem> by lazy { ArrayList() }
    /**
     * Stays null unless setupMultiSelect runs, which only happens when the title has a local
     * version.
     */
    var selectionTracker: SelectionTracker<Long>? = null

    private val scrollTarget: RecyclerView get() = binding.recyclerView

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): ActionPanelBinding {
        return ActionPanelBinding.inflate(inflater, container)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissionObserver = PermissionRequester(
            requireActivity().activityResultRegistry,
            requireActivity(),
            "storage_permissions_denied",
        )
        lifecycle.addObserver(permissionObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            val chapters_manager = LinearLayoutManager(requireContext())
            // In landscape the list gets no bottom padding; in portrait the padding comes from
            // a_2.u(64).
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
                setHasFixedSize(true)
                adapter = branchAdapter
                addOnScrollListener(ScrollVisibilityListener(binding, 1))
            }
            val branchesManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            secondaryRecyclerView.apply {
                layoutManager = branchesManager
                setHasFixedSize(true)
                // With no animator, the full-range notify in onBranchClick rebinds rows without
                // change animations.
                itemAnimator = null
                adapter = listAdapter.value
            }

            // The third button enters selection mode, so it only shows when setupMultiSelect is
            // going to run below.
            thirdButton.isGone = !viewModel.hasLocalVersion()

            a_2.a(fab, 0.96f, 0f, false, 6)
            fab.setOnClickListener(BindingClickListener(binding, 1))
            fab.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = a_2.u(10)
            }
            a_2.a(fifthButton, 0.97f, 0f, false, 6)
            fifthButton.setOnClickListener(ChapterActionListener2(this@ChaptersFragment, 4))

            if (viewModel.hasLocalVersion()) {
                setupMultiSelect(this)
            }
        }

        // Both collectors run in the view's lifecycle scope, so they are cancelled when the view
        // is destroyed and started again with the next view.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.branches.collectBranchesJob(viewLifecycleOwner, this@ChaptersFragment) }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.messages.collectBranchesListJob(viewLifecycleOwner, this@ChaptersFragment) }
    }

    /**
     * The chip is found by its position x in viewModel.branches; a null list or an out-of-range x
     * returns without changing anything.
     */
    override fun onBranchClick(branch: Branch, x: Int) {
        val branches = viewModel.branches.value ?: return
        val selectedBranch = branches.getOrNull(x) ?: return

        // Toggle rule, for chips [A, B, C] with all selected and branchIndex -1: tapping B selects
        // only B and sets the index to 1. Tapping B again marks all three selected and resets the
        // index to -1. Tapping C while B is chosen moves the selection to C, index 2.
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
        // The changed flags live on the same branch objects, so every chip is rebound through the
        // Unit payload, and the view model then rebuilds the chapter list for the new selection.
        listAdapter.value.items = viewModel.branches.value
        listAdapter.value.notifyItemRangeChanged(0, listAdapter.value.itemCount, Unit)
        viewModel.updateChapters()
    }

    /**
     * Builds the tracker over the chapter adapter, registers ChapterButtonsUpdater as its observer
     * and gives the tracker to the adapter. It then sets the button styles and listeners. The
     * third button turns selection mode on and the first turns it off.
     */
    fun setupMultiSelect(binding: ActionPanelBinding) = with(binding) {
        val predicate = ChapterSelectionProvider(branchAdapter)
        // recyclerview-selection's builder and its touch helpers wait in ChaptersFragmentPending.kt
        val tracker = SelectionTracker<Long>(predicate)

        selectionTracker = tracker
        tracker.addObserver(ChapterButtonsUpdater(this@ChaptersFragment, binding))

        branchAdapter.selectionTracker = selectionTracker

        a_2.a(secondButton, 0.96f, 0f, false, 6)
        a_2.a(fourthButton, 0.96f, 0f, false, 6)

        // Gives the second button a faint tint: the theme color resolved from the attribute, at
        // alpha 20 of 255.
        secondButton.backgroundTintList = ColorStateList.valueOf(
            ThemeColors.resolveColor(
                requireContext(),
                2130969727,
            )
        ).withAlpha(20)

        fourthButton.setOnClickListener (ChapterActionListener2(this@ChaptersFragment, 0))
        secondButton.setOnClickListener (ChapterActionListener2(this@ChaptersFragment, 1))

        // Starts in whatever mode the adapter already reports, so the buttons match the list from
        // the first frame.
        setSelectionMode(branchAdapter.selectionMode)

        thirdButton.setOnClickListener { setSelectionMode(true) }

        firstButton.setOnClickListener { setSelectionMode(false) }
    }

    /**
     * selectionTracker!! is evaluated once per observer, so with observers present a null tracker
     * throws; setupMultiSelect must run first.
     */
    fun setSelectionMode(m: Boolean) = with(binding) {
        branchAdapter.selectionMode = m
        selectionObservers.forEach { it.bindSelection(selectionTracker!!, m) }
        secondButton.apply {
            // Leaving selection mode resets the delete button to disabled at half opacity and
            // clears the tracker.
            if (!m) {
                text = getString(2131951886)
                isEnabled = false
                alpha = 0.5f
                selectionTracker?.clearSelection()
            }
        }
        // In selection mode the fourth, second and first buttons show while the third and fifth
        // hide; leaving the mode reverses this.
        setVisibleAnimated(fourthButton, m)
        setVisibleAnimated(secondButton, m)
        setVisibleAnimated(firstButton, m)
        setVisibleAnimated(thirdButton, !m)
        setVisibleAnimated(fifthButton, !m)
    }

    /**
     * Returns null when the adapter has no items. Example: [BranchItem, BranchItem2 with an
     * unavailable chapter, BranchItem2 with a null chapter] keeps the first and third, because a
     * null chapter does not compare equal to true. Items of any other type are dropped.
     */
    fun getFilteredItems(): ArrayList<ListItem>? {
        return branchAdapter.items?.filter {
            when (it) {
                is BranchItem2 -> it.chapter?.isUnavailable() != true
                is BranchItem -> true
                else -> false
            }
        }?.let { ArrayList(it.map { item -> item as ListItem }) }
    }


    override fun onChapterClick(branch: Branch?, chapter: Chapter) = openReader(branch, chapter)

    fun openReader(branch: Branch?, chapter: Chapter) {
        val data = viewModel.detailsState.value
        // When the tapped chapter matches the chapter in detailsState by id, its progress is
        // copied over, so the reader opens at the saved position.
        data?.chapter?.let {
            if (it.id == chapter.id) chapter.progress = it.progress
        }
        // A null result from s3.b_2.u(this) means nothing is launched.
        s3.b_2.u(this)?.let { launcher ->
            val builder = ReaderIntentBuilder(
                requireContext(),
                viewModel.media,
                viewModel.hasLocalVersion()
            ).apply {
                setChapter(chapter)
                intent.apply {
                    branch?.let { putExtra("ru.zenvavo.reader.branch", it) }
                    data?.bookmark?.let { putExtra("ru.zenvavo.extra.bookmark", it) }
                    // Each extra is added only when its value is non-null.
                    data?.chapter?.id?.let { putExtra("ru.zenvavo.extra.bookmark_content_id", it) }
                }

                applyPosition(
                    viewModel.hasLocalVersion(),
                    viewModel.localVersion,
                )
            }
            launcher.launch(builder.intent)
        }
    }

    // The uploader's profile waits in ChaptersFragmentPending.kt.

    override fun onDownloadClick(branch: Branch?, chapter: Chapter) {
        // A logged-out user is stopped when the view model is in the AUTHORIZED access state or
        // the title's site is a special source; the view model then gets a UnitEvent instead of a
        // download.
        if (!viewModel.authManager.isLoggedIn() && viewModel.isState(AccessState.AUTHORIZED) ||
            !viewModel.authManager.isLoggedIn() && SourceRules.isSpecialSource(viewModel.media.site)
        ) {
            viewModel.events.trySend(UnitEvent)
            return
        }
        // Passes the activity, the requester made in onCreate and a DispatchRunnable that carries
        // this chapter and branch.
        PermissionUtils.requestPermission(
            requireActivity(),
            permissionObserver,
            DispatchRunnable(this, chapter, branch, 15),
        )
    }

    /** A queued or running download's button: the chapter's download is taken off the queue and deleted. */
    override fun onCancelDownload(branch: Branch?, chapter: Chapter) {
        // Runs in the view model's scope, so the work is not cancelled when this fragment's view
        // is destroyed.
        viewModel.viewModelScope.launch { saveProgressCoroutine(viewModel, chapter, branch) }
    }

    /**
     * The screen key holds the user id, and clearContainer = false keeps the current screens under
     * the new one.
     */
    override fun onUserClick(user: LibUser) {
        val navigator = requireParentFragment().router()
        navigator.navigateTo(
            FragmentScreen(
                "profile_${user.id}",
                fragmentCreator = UserFragmentFactory(user, 2),
                clearContainer = false,
            )
        )
    }

    /**
     * Shows a warning toast and does nothing else when the title has a local version. When z is
     * false the given chapter is loaded.
     */
    fun onChapterAction(
        chapter: Chapter,
        z: Boolean,
        loading: MutableLiveData<Boolean>,
    ) {
        if (viewModel.hasLocalVersion()) {
            MediaUtils.showToast(this, ToastCreator.makeWarning(getString(2131952073)))
            return
        }
        if (z) {
            viewModel.chapters.value?.apply {
                // With z true, the entry one position earlier in viewModel.chapters is loaded. For
                // ids [10, 9, 8], chapter 9 sits at index 1, so id 10 at index 0 is loaded. The
                // first chapter gives -1, and a missing one gives -2; getOrNull returns null for
                // both, so nothing loads.
                val index: Int = withIndex().find { it.value.id == chapter.id }?.index ?: -1
                val nextChapterIndex: Int = index - 1
                getOrNull(nextChapterIndex)?.let { viewModel.loadChapter(it, loading) }
            }
        } else {
            viewModel.loadChapter(chapter, loading)
        }
    }

    override fun onTeamClick(team: Team) {
        val site = viewModel.media.site
        requireParentFragment().router().navigateTo(
            FragmentScreen(
                "team_${team.id}",
                false,
                CaseDispatcher(team, 18, site),
            )
        )
    }

    /**
     * Every deletion shares the unique name "DeleteLocal", and APPEND_OR_REPLACE queues each new
     * request behind any pending one, so deletions run one after another.
     */
    override fun onDeleteLocalClick(branch: Branch?, chapter: Chapter) {
        val request = FragmentExtensions.deleteLocalRequest(viewModel.media.slugUrl, chapter, branch)
        androidx.work.WorkManager.getInstance(requireContext()).enqueueUniqueWork("DeleteLocal", androidx.work.ExistingWorkPolicy.APPEND_OR_REPLACE, request)
    }

    override fun getRecyclerView(): RecyclerView {
        return scrollTarget
    }

    /**
     * Local sources keep the default inflater. Any other source clones it with the parent's theme
     * wrapper, which requires the parent to be a TitleFragment.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val isLocal = viewModel.isLocalSource()
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        if (isLocal)
            return inflater
        return inflater.cloneInContext((requireParentFragment() as TitleFragment).contextThemeWrapper)
    }

    companion object {
        // Shows or hides the view; a view that becomes visible scales back in.
        fun setVisibleAnimated(view: View, z: Boolean) {
            // The scale animation only runs when a hidden view becomes visible; it cancels any
            // running animation and grows the view back to full size over 240 ms.
            if ((view.isVisible) != z) {
                if (z) {
                    view.animate()
                        .cancel()
                    view.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setInterpolator(Interpolators.DEFAULT)
                        .setDuration(240L)
                        .start()
                }
            }
            view.apply {
                isGone = !z
                // A hidden view is left at 0.9 scale, which is where the next show animation
                // starts from.
                if (!z) {
                    scaleX = 0.9f
                    scaleY = 0.9f
                }
            }
        }
    }

    /**
     * Observers are dropped before super tears down the view, since they belong to the view that
     * is going away.
     */
    override fun onDestroyView() {
        selectionObservers.clear()
        super.onDestroyView()
    }

    /**
     * Returning null means this fragment has no app bar of its own.
     */
    override fun getAppBarLayout(): AppBarLayout? {
        return null
    }

}
