/*
 * Shows a post's comments in a RecyclerView backed by CommentsViewModel and handles the row
 * actions declared by CommentActions. onViewInflated builds the HTML renderer that the lazily
 * created adapter needs. It then starts view-lifecycle collectors: item lists go to the adapter,
 * Toast events are shown, and preference changes either reload or redraw. onViewCreated wires the
 * toolbar, list and swipe-to-refresh. Row actions open dialogs, bottom sheets or routed screens,
 * and routed comment forms register a result listener that calls refresh. The renderer and adapter
 * are dropped in onDestroyView and built again for the next view.
 */
package app.comments3

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import api.SourceLookup
import app.ixlaria.VoteBottomSheetFragment
import app.feed.delegates.DelegateList
import app.decoration.MarkerDecoration
import app.fragment.CommentFragmentFactory
import app.fragment.UserFragmentFactory
import app.helpers.ThemeColors
import app.insets.InsetsPaddingListener
import app.html.spans.HtmlRenderer
import app.media.util.MediaUtils
import screen.ValueListener as CommentFormRequest
import app.navigation.router
import com.github.terrakok.cicerone.androidx.FragmentScreen
import app.dialog2.AuthDialogFragment as ReportDialog
import android.net.Uri
import com.bumptech.glide.g_2
import ui.base.BranchActionListener
import ui.base.ReaderNavigationListener
import ui.base.BaseFragment
import app.ui.binding.LayoutToolbarBinding
import com.bumptech.glide.d_2
import com.google.android.material.appbar.AppBarLayout
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import ru.zenvavo.R
import ru.zenvavo.client.model.Toast
import app.filter.ToastCreator
import ru.zenvavo.client.model.comment.Comment
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.feature.main.ui.MainActivity
import ru.zenvavo.ui.widgets.LibLinearLayoutManager

class CommentsFragment :
    BaseFragment<LayoutToolbarBinding>(),
    CommentActions,
    ReaderNavigationListener,
    BranchActionListener {

    val viewModel: CommentsViewModel by viewModels()
    /**
     * Set in onViewInflated and cleared in onDestroyView; the adapter getter dereferences it with
     * !!, so the adapter must not be read first before onViewInflated has run.
     */
    private var popupMenu: HtmlRenderer? = null
    /**
     * Lazy, so requireContext is called only on first use, once the fragment is attached; it
     * themes the swipe colors and, for non-default sources, the inflater.
     */
    private val contextThemeWrapper by lazy {
        ContextThemeWrapper(requireContext(), R.style.AppTheme)
    }
    private var adapterHolder: DelegateList? = null
    /**
     * Created on first read from the current viewLifecycleOwner and sort settings, then reused
     * until onDestroyView clears adapterHolder, so each new view gets a fresh adapter tied to its
     * own lifecycle.
     */
    private val adapter
        get() = adapterHolder ?: DelegateList(this, viewLifecycleOwner, viewModel.currentSettings(), viewModel.authManager, popupMenu!!).also { adapterHolder = it }

    /**
     * binding!! throws if read before the view is inflated. The view is looked up from the
     * current binding on every access.
     */
    private val recyclerViewHolder get() = binding!!.recyclerView

    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): LayoutToolbarBinding {
        return LayoutToolbarBinding.inflate(inflater, parent)
    }

    override fun onViewInflated(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        popupMenu = HtmlRenderer(requireContext(), false).apply {
            replaceNbsp = true
        }
        // Insets are applied only when the host activity is MainActivity.
        if (requireActivity() is MainActivity) {
            applyInsets(binding!!.root, 7, InsetsPaddingListener(17, this))
        }
        val itemsOwner = viewLifecycleOwner
        // Every collector below is launched in the view lifecycle scope, so it stops with the view
        // and starts again with the next one.
        itemsOwner.lifecycleScope.launch {
            itemsOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.itemsFlow.collect { adapter.submitList(it) }
            }
        }
        // receiveAsFlow hands each channel element to a single collector; only Toast events are
        // acted on, and any other event is consumed and dropped.
        val events = viewModel.eventChannel.receiveAsFlow()
        val eventsOwner = viewLifecycleOwner
        eventsOwner.lifecycleScope.launch {
            eventsOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                events.collect { if (it is Toast) MediaUtils.showToast(this@CommentsFragment, it) }
            }
        }
        // The reader-disabled preference matters only on a reader page, where it decides between
        // comments and a placeholder.
        if (viewModel.postPage != null) {
            val readerCommentsDisabled = viewModel.flowPreferences.readerCommentsDisabled
            val disabledOwner = viewLifecycleOwner
            // Only changes after the value read here trigger a reload
            var lastDisabled = readerCommentsDisabled.get()
            val disabledFlow = readerCommentsDisabled.asFlow()
            disabledOwner.lifecycleScope.launch {
                disabledOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                    disabledFlow.collect {
                        if (it != lastDisabled) {
                            lastDisabled = it
                            refresh()
                        }
                    }
                }
            }
        }
        val commentsPreference = viewModel.flowPreferences.commentsMaxLevel
        val preferenceOwner = viewLifecycleOwner
        // Example: if the stored max level is 3 and the flow first emits 3, nothing happens; a
        // later 5 updates lastPreference and redraws every row without reloading.
        var lastPreference = commentsPreference.get()
        val preferenceFlow = commentsPreference.asFlow()
        preferenceOwner.lifecycleScope.launch {
            preferenceOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                preferenceFlow.collect {
                    if (it != lastPreference) {
                        lastPreference = it
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding!!) {
            val toolbarBackgroundColor = ThemeColors.resolveColor(requireContext(), R.attr.colorBackground)
            swipeRefresh.setBackgroundColor(toolbarBackgroundColor)
            toolbar.apply {
                setNavigationIcon(R.drawable.ic_close_outline)
                setNavigationIconTint(ThemeColors.resolveColor(requireContext(), R.attr.colorOnSurface))
                setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
                setTitle(R.string.comments_title)
                viewModel.postPage?.let {
                    subtitle = getString(R.string.comments_subtitle, it)
                }
            }


            recyclerView.apply {
                val paddingValue = android.support.v4.media.session.a_2.u(10)
                // Keeps the current top padding and replaces the left, right and bottom padding.
                setPadding(0, paddingTop, 0, paddingValue)
                layoutManager = LibLinearLayoutManager(requireContext(), 6)
                addItemDecoration(MarkerDecoration(requireContext()))
                itemAnimator = null
                // Reading the fragment's adapter getter here creates the adapter if no collector
                // has done so yet.
                adapter = this@CommentsFragment.adapter
            }
            swipeRefresh.run {
                setProgressBackgroundColorSchemeColor(
                    ThemeColors.resolveColor(
                        contextThemeWrapper,
                        R.attr.colorSurfaceContainer
                    )
                )
                setColorSchemeColors(
                    ThemeColors.resolveColor(
                        contextThemeWrapper,
                        R.attr.colorPrimary
                    )
                )
                // A swipe goes through refresh, which clears commentId and reloads the first page.
                setOnRefreshListener { refresh() }
            }
            // The refreshFlag observer (loadMore's warning) waits in CommentsFragmentPending.kt.
        }
    }

    /**
     * Throws if called while no view binding exists.
     */
    override fun getRecyclerView(): RecyclerView = recyclerViewHolder

    override fun dismiss() {
        // themeId stays null for the default source; otherwise it comes from the source type, and
        // the key is put in the bundle only when it is present.
        val themeId = if (viewModel.isSourceAuthorized()) null else {
            SourceLookup.findSourceType(viewModel.sourceId).getThemeRes(requireActivity())
        }
        val bundle = Bundle()
        bundle.putString("articleSlug", "37--obshhie-pravila-saita-priciny-banov")
        if (themeId != null) {
            bundle.putInt("themeId", themeId)
        }
        val bottomSheet = VoteBottomSheetFragment()
        bottomSheet.arguments = bundle
        bottomSheet.show(parentFragmentManager, "FAQBottomSheet")
    }

    override fun getAppBarLayout(): AppBarLayout? = null

    /**
     * Opens ReportDialog for this comment's id with fixed category strings, themed by the source
     * type unless the source is the default one.
     */
    override fun editComment(comment: Comment) {
        val selectedScoreIndex = if (viewModel.isSourceAuthorized()) null else SourceLookup.findSourceType(viewModel.sourceId).getThemeRes(requireActivity())
        ReportDialog.newInstance(
            comment.id,
            "social_comments",
            "comments",
            "comment",
            selectedScoreIndex
        ).show(parentFragmentManager, "ReportDialog")
    }

    override fun copyComment(comment: Comment) {
        // Example: comment id 5 gives the listener key "comment_form_5" and the screen key
        // "comment_form_comment_form_5"; the form gets the comment with flag true.
        val requestKey = "comment_form_${comment.id}"
        router().setResultListener(requestKey) { refresh() }
        router().navigateTo(
            CommentFormRequest(
                "comment_form_$requestKey",
                CommentFragmentFactory(
                    requestKey,
                    viewModel.sourceId,
                    viewModel.postType,
                    viewModel.postId,
                    comment,
                    viewModel.postPage,
                    true
                ),
                false
            )
        )
    }

    override fun deleteComment(comment: Comment) {
        // The delete call sits inside the callback passed to d_2.c0, so it runs only if that
        // callback is invoked.
        d_2.c0(
            requireActivity(),
            getString(R.string.comment_delete_title),
            2131951886
        ) {
            viewModel.listController.deleteComment(viewModel.sourceId, comment)
        }
    }

    /**
     * Returns true only for a logged-in viewer when authUser is null or the comment's author
     * differs; a logged-out viewer gets d_2.a0 with the source theme, and the viewer's own comment
     * gets a notice toast, both returning false.
     */
    override fun canReply(comment: Comment): Boolean {
        if (!viewModel.authManager.isLoggedIn()) {
            d_2.a0(
                context,
                if (viewModel.isSourceAuthorized()) null else SourceLookup.findSourceType(viewModel.sourceId).getThemeRes(requireActivity())
            )
        } else {
            val user = viewModel.authManager.authUser
            if (user == null || comment.author.id != user.id) return true
            MediaUtils.showToast(
                this,
                ToastCreator.makeNotice("Нельзя оценивать собственный комментарий")
            )
        }
        return false
    }

    /**
     * Logged-out users stop after d_2.a0. Otherwise the comment form is keyed by postId rather
     * than the comment id, takes the comment (possibly null) with flag false, and triggers refresh
     * on its result.
     */
    override fun reportComment(comment: Comment?) {
        if (!viewModel.authManager.isLoggedIn()) {
            d_2.a0(context, null)
            return
        }
        val requestKey = "comment_form_${viewModel.postId}"
        router().setResultListener(requestKey) { refresh() }
        router().navigateTo(
            CommentFormRequest(
                "comment_form_$requestKey",
                CommentFragmentFactory(
                    requestKey,
                    viewModel.sourceId,
                    viewModel.postType,
                    viewModel.postId,
                    comment,
                    viewModel.postPage,
                    false
                ),
                false
            )
        )
    }

    override fun submitVote(
        commentId: Long,
        vote: Int,
        liveData: androidx.lifecycle.MutableLiveData<Boolean>,
        callback: Function0<Unit>,
        resultCallback: Function1<Any?, Unit>
    ) {
        val model = viewModel
        // The row's vote click hands the server's votes to resultCallback and its undo to callback,
        // which runs only when the vote fails (the thread's voteComment(sourceId, ...) form).
        model.listController.voteComment(model.sourceId, commentId, vote, resultCallback, callback)
    }

    override fun setCommentLiked(comment: Comment, z: Boolean) {
        viewModel.listController.setHighlighted(comment, z)
    }

    override fun openUserProfile(user: LibUser) {
        // followUser runs only from the callback handed to d_2.f0.
        d_2.f0(requireActivity(), null) {
            followUser(user)
        }
    }

    override fun showCommentMenu(comment: Comment) {
        // The reader branch (a reader page's link) waits in CommentsFragmentPending.kt.
        // Outside the reader the path is "/<postType>/<postId>?comment_id=<id>".
        val path = "/${viewModel.postType}/${viewModel.postId}?comment_id=${comment.id}"
        // Example: postType "book", postId 12 and comment 7 give "/book/12?comment_id=7", which is
        // appended to the fixed base before parsing.
        g_2.C0(requireContext(), Uri.parse("https://test-front.reader.example/ru$path"))
    }

    override fun applyScreenTransition(fragment: FragmentScreen, fragmentTransaction: FragmentTransaction) {
        // The four animations are, in order: enter, exit, pop enter and pop exit.
        fragmentTransaction.setCustomAnimations(
            R.anim.open_left_dimension,
            R.anim.close_left_dimension,
            R.anim.open_forward_dimension,
            R.anim.close_forward_dimension
        )
    }

    override fun setLoading(isNext: Boolean) {
        // A first-page load (isNext false) first switches to the empty state; a next-page load
        // keeps the current rows.
        if (!isNext) {
            viewModel.showEmptyState()
        }
        viewModel.loadPage(isNext)
    }

    override fun refresh() {
        // Clearing commentId makes any later loadComments call load pages instead of the single
        // comment.
        viewModel.commentId = null
        setLoading(false)
    }

    override fun loadMore() {
        // Only shows a warning built from a string resource with the section name as its argument;
        // nothing is loaded.
        val warningMessage = ToastCreator.makeWarning(getString(2131951701, "Комментарии"))
        MediaUtils.showToast(this, warningMessage)
    }

    override fun followUser(user: LibUser) {
        val router = router()
        // Example: user id 42 gives the screen key "profile_42"; UserFragmentFactory always gets
        // 2.
        val requestKey = "profile_${user.id}"
        router.navigateTo(
            CommentFormRequest(
                requestKey,
                UserFragmentFactory(user, 2),
                false
            )
        )
    }

    override fun clearComments() {
        d_2.T(requireActivity(), viewModel.flowPreferences, layoutInflater)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // For the default source the normal inflater is used; any other source inflates views
        // through the AppTheme wrapper.
        if (viewModel.isSourceAuthorized()) {
            return super.onGetLayoutInflater(savedInstanceState)
        }
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(contextThemeWrapper)
    }

    override fun onDestroyView() {
        // super runs first; then the renderer and adapter are dropped, so the next view builds new
        // ones bound to its own lifecycle owner.
        super.onDestroyView()
        popupMenu = null
        adapterHolder = null
    }
}
