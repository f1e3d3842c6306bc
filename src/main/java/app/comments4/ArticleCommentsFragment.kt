/*
 * Shows a title's comments in a RecyclerView and implements CommentActions by forwarding actions
 * to the parent-scoped MangaDetailViewModel, its commentsController, dialogs or the parent's
 * router. The view model outlives the view, while the adapter and the HTML renderer belong to one
 * view and are cleared in onDestroyView. onViewInflated starts three collectors bound to the view
 * lifecycle's STARTED state. The first submits comment lists to the adapter, the second reloads
 * when the preview_comments_disabled preference changes, and the third re-binds rows when
 * commentsMaxLevel changes. canReply and reportComment send UnitEvent when the user is not logged
 * in.
 */
package app.comments4

import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import app.ixlaria.VoteBottomSheetFragment
import ui.base.BaseFragment
import ui.base.ReaderNavigationListener
import com.google.android.material.appbar.AppBarLayout
import app.feed.items.ProgressItem as FooterItem
import app.comments.items.CommentPlaceholder as LoadingListener
import app.comments3.CommentActions
import app.ui.binding.RecyclerListBinding
import app.decoration.MarkerDecoration
import app.feed.delegates.DelegateList
import app.media.util.MediaUtils.showToast
import app.fragment.CommentFragmentFactory
import app.fragment.UserFragmentFactory
import app.html.spans.HtmlRenderer
import kotlinx.coroutines.launch
import com.bumptech.glide.g_2
import android.net.Uri
import app.navigation.router
import app.comments3.deleteComment
import app.dialog2.AuthDialogFragment as ReportDialogs
import ru.zenvavo.client.model.Toast
import app.filter.ToastCreator
import ru.zenvavo.client.model.comment.Comment
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.ui.widgets.LibLinearLayoutManager
import screen.ValueListener as CommentFormRequest
import api.SourceLookup

class ArticleCommentsFragment :
    BaseFragment<RecyclerListBinding>(),
    ReaderNavigationListener,
    CommentActions {

    var progressDialog: HtmlRenderer? = null

    /**
     * ownerProducer gives this fragment the parent fragment's instance, so the state is shared
     * with the parent. requireParentFragment throws if this fragment is not nested.
     */
    val viewModel: MangaDetailViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private var adapterHolder: DelegateList? = null
    /**
     * Creates the adapter on first access for each view. Because onDestroyView nulls the holder, a
     * new view never reuses the old adapter.
     */
    private val adapter get() = adapterHolder ?: DelegateList(this).also { adapterHolder = it }
    private val cachedRecyclerView get() = binding?.recyclerView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val left = a_2.u(4)
        val right = a_2.u(4)
        val top = a_2.u(4)
        val bottom = a_2.u(10)
        val recyclerView = binding!!.recyclerView
        recyclerView.setPadding(left, top, right, bottom)
        recyclerView.layoutManager = LibLinearLayoutManager(requireContext(), 6)
        recyclerView.addItemDecoration(MarkerDecoration(requireContext()))
        recyclerView.adapter = adapter
    }

    /**
     * Returns true only for a logged-in user who is not the comment's author, or for a logged-in
     * session whose authUser is null. A guest triggers UnitEvent through a non-suspending trySend,
     * and the author sees an error toast; both cases return false.
     */
    override fun canReply(comment: Comment): Boolean {
        val authorized = viewModel.authManager.isLoggedIn()
        var allowed = false
        if (!authorized) {
            viewModel.events.trySend(UnitEvent)
        } else {
            val user = viewModel.authManager.authUser
            // Users may not rate their own comments
            if (user != null && comment.author.id == user.id) {
                showToast(
                    this, ToastCreator.makeError("\u041d\u0435\u043b\u044c\u0437\u044f \u043e\u0446\u0435\u043d\u0438\u0432\u0430\u0442\u044c \u0441\u043e\u0431\u0441\u0442\u0432\u0435\u043d\u043d\u044b\u0439 \u043a\u043e\u043c\u043c\u0435\u043d\u0442\u0430\u0440\u0438\u0439")
                )
            } else {
                allowed = true
            }
        }
        return allowed
    }

    /**
     * setLoading(false) is the refresh path: it first swaps the list for a placeholder and a
     * FooterItem(false), then calls loadComments(false). setLoading(true) only forwards true and
     * leaves the list untouched.
     */
    override fun setLoading(loading: Boolean) {
        if (!loading) {
            // Replace the list with the loading placeholders before a fresh load
            viewModel.commentsState.value = arrayListOf(LoadingListener, FooterItem(false))
        }
        viewModel.loadComments(loading)
    }

    override fun showCommentMenu(comment: Comment) {
        // With type "t", slugUrl "s" and comment id 7, the path is "/t/s?comment_id=7". It is
        // appended to a fixed base before being parsed into a Uri.
        val path = "/${viewModel.media.type}/${viewModel.media.slugUrl}?comment_id=${comment.id}"
        g_2.C0(requireContext(), Uri.parse("https://test-front.example/ru" + path))
    }

    override fun refresh() {
        // Also serves as the form result callback that reportComment and copyComment register.
        setLoading(false)
    }

    override fun loadMore() {
        // Shows only a warning toast, built from a string resource formatted with a fixed
        // argument; no further page is requested.
        val text = getString(2131951701, "\u041a\u043e\u043c\u043c\u0435\u043d\u0442\u0430\u0440\u0438\u0438")
        showToast(this, ToastCreator.makeWarning(text))
    }

    override fun openUserProfile(user: LibUser) {
        com.bumptech.glide.d_2.f0(requireActivity(), null) { followUser(user) }
    }

    override fun getAppBarLayout(): AppBarLayout? {
        return null
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): RecyclerListBinding {
        return RecyclerListBinding.inflate(inflater, parent)
    }

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        val renderer = HtmlRenderer(requireContext(), false)
        renderer.replaceNbsp = true
        progressDialog = renderer

        val comments = viewModel.commentsState
        val commentsOwner = viewLifecycleOwner
        commentsOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the view drops below STARTED and restarts
            // it on return, so the adapter only receives lists while the page is started.
            commentsOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                comments.collect { items -> adapter.submitList(items) }
            }
        }

        // Reload when comments get enabled or disabled in the preferences
        val disabledPreference = viewModel.flowPreferences.preferenceStore.getBoolean("preview_comments_disabled", false)
        val disabledOwner = viewLifecycleOwner
        // The current value is read once, and the captured variable survives collector restarts.
        // An emission equal to the last seen value does nothing, and only a real change calls
        // setLoading(false).
        var commentsDisabled = disabledPreference.get()
        val disabledFlow = disabledPreference.asFlow()
        disabledOwner.lifecycleScope.launch {
            disabledOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                disabledFlow.collect { value ->
                    if (value != commentsDisabled) {
                        commentsDisabled = value
                        setLoading(false)
                    }
                }
            }
        }

        val displayPreference = viewModel.flowPreferences.commentsMaxLevel
        val displayOwner = viewLifecycleOwner
        // Same pattern as above, but a change re-binds every row with notifyDataSetChanged instead
        // of reloading from the view model.
        var displayValue = displayPreference.get()
        val displayFlow = displayPreference.asFlow()
        displayOwner.lifecycleScope.launch {
            displayOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                displayFlow.collect { value ->
                    if (value != displayValue) {
                        displayValue = value
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun deleteComment(comment: Comment) {
        // The controller call sits in the trailing lambda given to d_2.c0, so nothing is deleted
        // unless that lambda runs.
        com.bumptech.glide.d_2.c0(requireActivity(), getString(2131951893), 2131951886, 0, null) {
            viewModel.commentsController.deleteComment(viewModel.media.sourceId, comment)
        }
    }

    override fun followUser(user: LibUser) {
        val router = requireParentFragment().router()
        // Each user gets a distinct key; id 42 gives "profile_42".
        val requestKey = "profile_" + user.id
        val factory = UserFragmentFactory(user, 2)
        router.navigateTo(CommentFormRequest(requestKey, factory, false))
    }

    override fun dismiss() {
        val themeId: Int?
        if (!viewModel.isLocalSource()) {
            // Remote sources pass their own theme resource to the sheet, while local sources leave
            // themeId out of the bundle.
            themeId = SourceLookup.findSourceType(viewModel.media.sourceId).getThemeRes(requireActivity())
        } else {
            themeId = null
        }

        val bundle = Bundle()
        bundle.putString("articleSlug", "37--obshhie-pravila-saita-priciny-banov")
        if (themeId != null) {
            bundle.putInt("themeId", themeId)
        }
        val frag = VoteBottomSheetFragment()
        frag.arguments = bundle
        frag.show(parentFragmentManager, "FAQBottomSheet")
    }

    override fun clearComments() {
        com.bumptech.glide.d_2.T(requireActivity(), viewModel.flowPreferences, layoutInflater)
    }

    override fun setCommentLiked(comment: Comment, checked: Boolean) {
        viewModel.commentsController.setHighlighted(comment, checked)
    }

    override fun reportComment(comment: Comment?) {
        if (!viewModel.authManager.isLoggedIn()) {
            viewModel.events.trySend(UnitEvent)
            return
        }
        val requestKey = "comment_form_" + viewModel.media.slugUrl
        // refresh is registered before navigating so the list reloads when the form answers. For
        // slugUrl "s", the listener key is "comment_form_s" and the navigation key is
        // "comment_form_comment_form_s".
        requireParentFragment().router().setResultListener(requestKey) { refresh() }
        val router = requireParentFragment().router()
        val key = viewModel.media.sourceId
        val g = viewModel.media.model
        // Precondition: details must already be loaded, or the !! throws.
        val details = viewModel.detailsState.value!!
        val requestKey2 = "comment_form_$requestKey"
        // This is the same flow as copyComment, except the final flag is false.
        val value = CommentFragmentFactory(requestKey, key, g, details.id, comment, null, false)
        router.navigateTo(CommentFormRequest(requestKey2, value, false))
    }

    override fun editComment(comment: Comment) {
        val themeId: Int? = if (!viewModel.isLocalSource()) {
            SourceLookup.findSourceType(viewModel.media.sourceId).getThemeRes(requireActivity())
        } else {
            null
        }
        ReportDialogs.newInstance(comment.id, "social_comments", "comments", "comment", themeId)
            .show(childFragmentManager, "ReportDialog")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        progressDialog = null
        adapterHolder = null
    }

    override fun onGetLayoutInflater(bundle: Bundle?): LayoutInflater {
        // A local source keeps the default inflater. Otherwise views inflate with the parent's
        // contextThemeWrapper, which requires the parent to be a TitleFragment or the cast throws.
        val isAdult = viewModel.isLocalSource()
        val inflater = super.onGetLayoutInflater(bundle)
        if (isAdult) {
            return inflater
        }
        val themedContext = (requireParentFragment() as TitleFragment).contextThemeWrapper
        return inflater.cloneInContext(themedContext)
    }

    override fun getRecyclerView(): RecyclerView? {
        return cachedRecyclerView
    }

    /**
     * Unlike reportComment, it skips the login check and passes true as the last
     * CommentFragmentFactory argument; keys and the result listener are built the same way.
     */
    override fun copyComment(comment: Comment) {
        val requestKey = "comment_form_" + viewModel.media.slugUrl
        requireParentFragment().router().setResultListener(requestKey) { refresh() }
        val router = requireParentFragment().router()
        val key = viewModel.media.sourceId
        val g = viewModel.media.model
        val details = viewModel.detailsState.value!!
        val requestKey2 = "comment_form_$requestKey"
        val value = CommentFragmentFactory(requestKey, key, g, details.id, comment, null, true)
        router.navigateTo(CommentFormRequest(requestKey2, value, false))
    }

    override fun onResume() {
        super.onResume()
        // Reload once if the view model asked for it while the page was not shown
        if (viewModel.reloadOnResume) {
            viewModel.reloadOnResume = false
            // A load already in progress (commentsJob not null) satisfies the request, so the flag
            // is cleared without starting a second load.
            if (viewModel.commentsJob == null) {
                viewModel.loadComments(false)
            }
        }
    }

    override fun submitVote(
        commentId: Long,
        vote: Int,
        scope: androidx.lifecycle.MutableLiveData<Boolean>,
        onStart: () -> Unit,
        onResult: (Any?) -> Unit
    ) {
        // Adds the media's sourceId and hands scope, onStart and onResult to voteComment
        // unchanged.
        val detailsViewModel = viewModel
        detailsViewModel.commentsController.voteComment(commentId, vote, detailsViewModel.media.sourceId, scope, onStart, onResult)
    }
}
