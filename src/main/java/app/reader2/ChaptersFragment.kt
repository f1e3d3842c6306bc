/*
 * Shows the reader's chapter list in a vertical recycler and a horizontal branch row, both backed
 * by the activity-scoped ReaderViewModel2. Rows come from the view model's chapterItems and
 * branchSelection. These are passed to collectChaptersWhenStarted and collectBranchesWhenStarted
 * in the view lifecycle's scope, and the list is scrolled once to the open chapter. Clicks go back
 * to the view model: choosing a chapter selects it and pops this screen, choosing a branch changes
 * branchIndex and rebuilds the rows, and downloads first pass a storage permission check.
 */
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
import ui.base.ReaderNavigationListener as AppBarOwner
import ui.base.BaseFragment
import app.reader.download.ChapterActionListener
import app.helpers.ThemeColors
import app.ui.dispatch.CaseDispatcher
import app.fragment.UserFragmentFactory
import androidx.lifecycle.viewModelScope
import app.reader.download.ChapterMarkDecoration as ChapterDividerDecoration
import com.google.android.material.appbar.AppBarLayout
import app.ui.binding.ActionPanelBinding as ReaderChaptersBinding
import app.extensions.FragmentExtensions
import app.listing2.BranchItem as BranchChapterItem
import app.listing2.BranchItem2 as ChapterItem
import kotlinx.coroutines.launch
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import app.activity.PermissionRequester as PermissionObserver
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.ui.reader.ReaderActivity
import app.comments.PermissionUtils as StoragePermissions

// Chapter list shown inside the reader.
class ChaptersFragment :
    BaseFragment<ReaderChaptersBinding>(),
    AppBarOwner,
    ChapterActionListener {

    /**
     * Set in onCreate, so a download click before that point would throw on this lateinit field.
     */
    lateinit var permissionObserver: PermissionObserver

    val viewModel: ReaderViewModel2 by activityViewModels()

    val branchAdapter: AsyncListDifferDelegationAdapter<Any> by lazy { LazyProvider(this, 1)() as AsyncListDifferDelegationAdapter<Any> }

    val chapterAdapter: ChapterAdapter by lazy { LazyProvider(this, 0)() as ChapterAdapter }

    private val chaptersRecyclerView: RecyclerView by lazy { LazyProvider(this, 3)() as RecyclerView }

    private val readerActivity: ReaderActivity by lazy { LazyProvider(this, 2)() as ReaderActivity }

    /**
     * Emptied in onDestroyView before the base class tears the view down.
     */
    val pendingCallbacks: ArrayList<Any?> by lazy { arrayListOf() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // the base's app bar (requireBaseBinding): in ChaptersFragmentPending.kt
        val binding = binding
        // Fixed size and no item animator, so row updates rebind in place without animation. The
        // bottom padding is replaced by a_2.u(64), while the other sides are kept.
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
            setItemAnimator(null)
            adapter = chapterAdapter
            setPadding(paddingLeft, paddingTop, paddingRight, a_2.u(64))
            addItemDecoration(ChapterDividerDecoration(requireContext()))
            addOnScrollListener(ScrollVisibilityListener(binding, 0))
        }
        binding.secondaryRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
            setItemAnimator(null)
            adapter = branchAdapter
            // its NestedScrollTouchHandler: in ChaptersFragmentPending.kt
        }
        binding.thirdButton.visibility = View.GONE
        a_2.a(binding.fab, 0.96f, 0.0f, false, 6)
        binding.fab.setOnClickListener { binding.recyclerView.scrollToPosition(0) }
        a_2.a(binding.fifthButton, 0.97f, 0.0f, false, 6)
        binding.fifthButton.setOnClickListener { viewModel.reverseOrder() }

        // Position of the currently opened chapter (and branch, when no branch filter is set)
        val initialChapters = viewModel.chapterItems.value
        // With no branch filter (branchIndex -1), a current chapter with several branches and a
        // known branchId, only a BranchChapterItem with the same chapter id and branch id matches.
        // Otherwise the first ChapterItem with the same chapter id matches. Example: chapter 5
        // exists in branches 2 and 3 and branchId is 3, so row (5, 3) is picked, not (5, 2). A
        // null list gives 0.
        val initialChapterIndex = initialChapters?.indexOfFirst { item ->
            val current = viewModel.currentChapter
            if (viewModel.branchIndex == -1 && current != null && current.hasMultipleBranches() &&
                viewModel.branchId != null
            ) {
                item is BranchChapterItem && item.chapter.id == viewModel.currentChapter?.id &&
                    item.branch.branchId == viewModel.branchId
            } else {
                item is ChapterItem && item.chapter?.id == viewModel.currentChapter?.id
            }
        } ?: 0
        // Posted so the scroll runs on the UI thread after onViewCreated returns, not while the
        // recycler is still being set up.
        binding.recyclerView.post { binding.recyclerView.scrollToPosition(initialChapterIndex) }

        val branchesOwner = viewLifecycleOwner
        val branchItems = viewModel.branchSelection
        // Launched in the view lifecycle's scope, so collection ends when the view is destroyed,
        // not when the fragment is.
        branchesOwner.lifecycleScope.launch {
            // The branch row's collector (ReaderStateCollector side 0), which hides an empty row.
            collectBranchesWhenStarted(branchesOwner, branchItems, this@ChaptersFragment)
        }
        val chaptersOwner = viewLifecycleOwner
        val chapterItems = viewModel.chapterItems
        chaptersOwner.lifecycleScope.launch {
            // The rows' collector (ReaderStateCollector side 1), which marks the open chapter's row.
            collectChaptersWhenStarted(chaptersOwner, chapterItems, this@ChaptersFragment)
        }
    }

    override fun onChapterClick(branch: Branch?, chapter: Chapter) {
        // readerActivity.restorePage: in ChaptersFragmentPending.kt
        viewModel.selectChapter(
            chapter,
            branch,
            false
        )
        // Closes the list, because onBackPressed takes it off the reader's screens.
        onBackPressed()
    }

    // Downloading needs the storage permission first.
    override fun onDownloadClick(branch: Branch?, chapter: Chapter) {
        // The download is queued only from the callback passed to requestPermission, not directly
        // here.
        StoragePermissions.requestPermission(
            requireActivity(),
            permissionObserver,
            { viewModel.downloadChapter(chapter, branch) }
        )
    }

    /** A queued or running download's button: the chapter's stored download is deleted, as the title page's list does. */
    override fun onCancelDownload(branch: Branch?, chapter: Chapter) {
        // Runs in viewModelScope, so the deletion carries on if this fragment's view goes away
        // first. A chapter without a branch passes a null branch id.
        viewModel.viewModelScope.launch {
            viewModel.downloadManager.deleteDownload(viewModel.media.slugUrl, viewModel.media.sourceId, chapter.id, branch?.branchId)
        }
    }

    // Tapping a selected branch while a filter is active shows all branches again.
    override fun onBranchClick(branch: Branch, position: Int) {
        // Returns without change when there is no branch list yet or the position is out of range.
        val branches = viewModel.branchSelection.value ?: return
        val selectedItem = branches.getOrNull(position) ?: return
        // If a filter is set and the tapped branch is selected, every branch is selected and
        // branchIndex returns to -1; otherwise only the tapped branch stays selected. Example:
        // with branchIndex 2, tapping 2 clears the filter and tapping 1 sets branchIndex 1. With
        // no filter, any tap filters to that branch.
        if (viewModel.branchIndex != -1 && selectedItem.isSelected) {
            branches.forEach { it.isSelected = true }
            viewModel.branchIndex = -1
        } else {
            branches.forEach { it.isSelected = false }
            viewModel.branchIndex = position
            selectedItem.isSelected = true
        }
        // The entries are changed in place and the same list is assigned back, so the range change
        // with a Unit payload forces every row to rebind with its new selection state.
        with(branchAdapter) {
            items = branches
            notifyItemRangeChanged(0, itemCount, Unit)
        }
        // Rebuilds the chapter rows for the new branchIndex, passing the bookmark delegate's
        // chapter id.
        viewModel.updateChapterItems(viewModel.bookmarkDelegate.chapterId)
    }

    // onBranchOptionsClick: in ChaptersFragmentPending.kt

    override fun onBackPressed(): Boolean {
        // Pops the top entry of the activity's fragment back stack; the pop itself is carried out
        // asynchronously.
        readerActivity.supportFragmentManager.popBackStack()
        // Reports back as handled, so the list closes instead of the back action going any
        // further.
        return true
    }

    override fun getAppBarLayout(): AppBarLayout? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        ReaderChaptersBinding.inflate(inflater, container)

    // onViewInflated (the downloads' collector), themeResId and onMarkReadClick: in ChaptersFragmentPending.kt

    override fun onTeamClick(team: Team) {
        // Opens the team screen through the activity's router under the key team_<id>. Setting
        // clearContainer to false keeps the screens below it.
        val router = readerActivity.getEventChannel()
        val source = viewModel.media.site
        router.navigateTo(FragmentScreen(key = "team_${team.id}", clearContainer = false, fragmentCreator = CaseDispatcher(team, 18, source)))
    }

    override fun onUserClick(user: LibUser) {
        val router = readerActivity.getEventChannel()
        router.navigateTo(FragmentScreen(key = "profile_${user.id}", clearContainer = false, fragmentCreator = UserFragmentFactory(user, 2)))
    }

    // setupTransaction (ScreenTransitionCustomizer): in ChaptersFragmentPending.kt

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val activity = requireActivity()
        // Created before the view exists and before any download click can need it. It is added as
        // an observer so it follows this fragment's lifecycle.
        permissionObserver = PermissionObserver(activity.activityResultRegistry, requireActivity(), "storage_permissions_denied")
        lifecycle.addObserver(permissionObserver)
    }

    override fun onDestroyView() {
        pendingCallbacks.clear()
        super.onDestroyView()
    }

    // onLoadClick: in ChaptersFragmentPending.kt

    override fun getRecyclerView(): RecyclerView = chaptersRecyclerView

    override fun onDeleteLocalClick(branch: Branch?, chapter: Chapter) {
        val request = FragmentExtensions.deleteLocalRequest(viewModel.media.slugUrl, chapter, branch)
        // APPEND_OR_REPLACE on the unique name DeleteLocal chains each deletion after any pending
        // one, and starts a fresh chain if the previous one failed or was cancelled.
        androidx.work.WorkManager.getInstance(requireContext()).enqueueUniqueWork("DeleteLocal", androidx.work.ExistingWorkPolicy.APPEND_OR_REPLACE, request)
        // the list's own update of the deleted entry: in ChaptersFragmentPending.kt
    }
}
