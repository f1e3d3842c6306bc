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
import commentitems.FooterItem
import commentitems.LoadingListener
import app.comments3.CommentActions
import app.ui.binding.RecyclerListBinding
import app.decoration.MarkerDecoration
import app.feed.delegates.DelegateList
import extensions.showToast
import app.fragment.CommentFragmentFactory
import app.fragment.UserFragmentFactory
import app.html.spans.HtmlRenderer
import kotlinx.coroutines.launch
import links.LinkUtils
import navigation.routerOf
import report.ReportDialogs
import ru.zenvavo.client.model.Toast
import app.filter.ToastCreator
import ru.zenvavo.client.model.comment.Comment
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.ui.widgets.LibLinearLayoutManager
import screens.CommentFormRequest
import sites.SiteUtils

class ArticleCommentsFragment :
    BaseFragment<RecyclerListBinding>(),
    ReaderNavigationListener,
    CommentActions {

    var progressDialog: HtmlRenderer? = null

    /**
     * Shared with the parent fragment, so comments, session and media state are common to sibling
     * pages. requireParentFragment throws if this fragment is not nested.
     */
    val viewModel: MangaDetailViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private val adapter by lazy { DelegateList(this) }
    private val cachedRecyclerView by lazy { binding!!.recyclerView }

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
     * Returns true only for an authorized user rating another user's comment. An unauthorized user
     * gets LoginRequired, which trySend drops if the channel cannot take it without suspending.
     */
    override fun canRateComment(comment: Comment): Boolean {
        val authorized = viewModel.session.isAuthorized()
        var allowed = false
        if (!authorized) {
            viewModel.events.trySend(LoginRequired)
        } else {
            val user = viewModel.session.user
            // Users may not rate their own comments
            if (user != null && comment.user.id == user.id) {
                showToast(
                    ToastCreator.makeError("\u041d\u0435\u043b\u044c\u0437\u044f \u043e\u0446\u0435\u043d\u0438\u0432\u0430\u0442\u044c \u0441\u043e\u0431\u0441\u0442\u0432\u0435\u043d\u043d\u044b\u0439 \u043a\u043e\u043c\u043c\u0435\u043d\u0442\u0430\u0440\u0438\u0439")
                )
            } else {
                allowed = true
            }
        }
        return allowed
    }

    override fun setLoading(loading: Boolean) {
        if (!loading) {
            // Replace the list with the loading placeholders before a fresh load
            viewModel.comments.value = arrayListOf(LoadingListener, FooterItem(false))
        }
        viewModel.loadComments(loading)
    }

    override fun shareCommentLink(comment: Comment) {
        // The path joins media type, slug and the comment id query parameter.
        val path = "/${viewModel.media.type}/${viewModel.media.slug}?comment_id=${comment.id}"
        LinkUtils.share("https://test-front.example/ru" + path)
    }

    override fun refresh() {
        setLoading(false)
    }

    override fun loadMore() {
        val text = getString(2131951701, "\u041a\u043e\u043c\u043c\u0435\u043d\u0442\u0430\u0440\u0438\u0438")
        showToast(Toast.info(text))
    }

    override fun showUserMenu(user: LibUser) {
        com.bumptech.glide.d_2.f0(requireActivity(), null) { openProfile(user) }
    }

    override fun getAppBarLayout(): AppBarLayout? {
        return null
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): RecyclerListBinding {
        return RecyclerListBinding.inflate(inflater, parent)
    }

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        val renderer = HtmlRenderer(requireContext(), false)
        renderer.cancelable = true
        progressDialog = renderer

        val comments = viewModel.comments
        val commentsOwner = viewLifecycleOwner
        commentsOwner.lifecycleScope.launch {
            // Collection is active only while the view is at least STARTED and ends with the view
            // lifecycle.
            commentsOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                comments.collect { items -> adapter.submitList(items) }
            }
        }

        // Reload when comments get enabled or disabled in the preferences
        val disabledPreference = viewModel.preferences.store.getBoolean("preview_comments_disabled", false)
        val disabledOwner = viewLifecycleOwner
        // Seeded with the value at setup. Collection restarts on every return to STARTED, and a
        // reload happens only when the emitted value really differs.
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

        val displayPreference = viewModel.preferences.displayPreference()
        val displayOwner = viewLifecycleOwner
        // The items themselves do not change, so every bound row is rebound to pick up the new
        // display value.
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
        com.bumptech.glide.d_2.c0(requireActivity(), getString(2131951893), 2131951886, 0, null) {
            viewModel.deleteComment(comment)
        }
    }

    override fun openProfile(user: LibUser) {
        val router = routerOf(requireParentFragment())
        val requestKey = "profile_" + user.id
        val factory = UserFragmentFactory(user, 2)
        router.e(CommentFormRequest(requestKey, factory, false))
    }

    override fun dismiss() {
        val themeId: Int?
        if (!viewModel.isAdultContent()) {
            themeId = SiteUtils.fromId(viewModel.media.siteId).themeId(requireActivity())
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

    override fun openCommentSettings() {
        com.bumptech.glide.d_2.T(requireActivity(), viewModel.preferences, layoutInflater)
    }

    override fun onCommentChecked(comment: Comment, checked: Boolean) {
        viewModel.commentController.setChecked(comment, checked)
    }

    override fun loadFeedbackStats(comment: Comment) {
        if (!viewModel.session.isAuthorized()) {
            viewModel.events.trySend(LoginRequired)
            return
        }
        // The result listener uses "comment_form_" plus the slug, and the form request adds the
        // prefix again. For slug "abc" the keys are "comment_form_abc" and
        // "comment_form_comment_form_abc". The list is refreshed when the form returns.
        val requestKey = "comment_form_" + viewModel.media.slug
        routerOf(requireParentFragment()).j(requestKey) { refresh() }
        val router = routerOf(requireParentFragment())
        val key = viewModel.media.siteId
        val g = viewModel.media.type
        // Details must already be loaded, or !! throws.
        val details = viewModel.detailsState.value!!
        val requestKey2 = "comment_form_$requestKey"
        // This is the same flow as editComment, except the final flag is false.
        val value = CommentFragmentFactory(requestKey, key, g, details.id, comment, null, false)
        router.e(CommentFormRequest(requestKey2, value, false))
    }

    override fun reportComment(comment: Comment) {
        // As in dismiss, only non-adult media pass a site theme to the report dialog.
        val themeId: Int? = if (!viewModel.isAdultContent()) {
            SiteUtils.fromId(viewModel.media.siteId).themeId(requireActivity())
        } else {
            null
        }
        ReportDialogs.create(comment.id, "social_comments", "comments", "comment", themeId)
            .show(childFragmentManager, "ReportDialog")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the renderer created for this view. A new one is made with each binding.
        progressDialog = null
    }

    override fun onGetLayoutInflater(bundle: Bundle?): LayoutInflater {
        val isAdult = viewModel.isAdultContent()
        val inflater = super.onGetLayoutInflater(bundle)
        if (isAdult) {
            return inflater
        }
        // Non-adult pages inflate with the parent's themed context. The cast throws unless the
        // parent is a TitleFragment.
        val themedContext = (requireParentFragment() as TitleFragment).contextThemeWrapper
        return inflater.cloneInContext(themedContext)
    }

    override fun getRecyclerView(): RecyclerView? {
        return cachedRecyclerView
    }

    override fun editComment(comment: Comment) {
        val requestKey = "comment_form_" + viewModel.media.slug
        routerOf(requireParentFragment()).j(requestKey) { refresh() }
        val router = routerOf(requireParentFragment())
        val key = viewModel.media.siteId
        val g = viewModel.media.type
        val details = viewModel.detailsState.value!!
        val requestKey2 = "comment_form_$requestKey"
        // The final flag true opens the form in edit mode.
        val value = CommentFragmentFactory(requestKey, key, g, details.id, comment, null, true)
        router.e(CommentFormRequest(requestKey2, value, false))
    }

    override fun onResume() {
        super.onResume()
        // Reload once if the view model asked for it while the page was not shown
        if (viewModel.reloadOnResume) {
            // The flag is cleared before the job check, so a requested reload is dropped if a load
            // is already running.
            viewModel.reloadOnResume = false
            if (viewModel.loadJob == null) {
                viewModel.loadComments(false)
            }
        }
    }

    override fun voteComment(
        commentId: Long,
        vote: Int,
        scope: androidx.lifecycle.MutableLiveData,
        onStart: () -> Unit,
        onResult: (Any?) -> Unit
    ) {
        val detailsViewModel = viewModel
        detailsViewModel.commentController.vote(commentId, vote, detailsViewModel.media.siteId, scope, onStart, onResult)
    }
}
