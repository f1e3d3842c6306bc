package app.comment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import api.SourceLookup
import app.comments3.CommentActions
import app.comments3.deleteComment
import app.comments3.voteComment
import app.dialog2.AuthDialogFragment as ReportDialog
import app.filter.ToastCreator
import app.fragment.CommentFragmentFactory
import app.fragment.UserFragmentFactory
import app.media.util.MediaUtils
import app.richtext.RichTextFormatter
import com.bumptech.glide.d_2
import com.bumptech.glide.g_2
import ru.zenvavo.R
import ru.zenvavo.client.model.comment.Comment
import ru.zenvavo.client.model.user.LibUser
import screen.ValueListener as CommentFormRequest
import app.insets.InsetsPaddingListener
import app.adapters2.ContentAdapter
import app.navigation.router
import databinding.FragmentReviewBinding
import kotlinx.coroutines.launch
import ru.zenvavo.client.model.media.VoteData
import ru.zenvavo.client.model.review.ExtendedReview
import ui.base.BaseFragment

/**
 * One review's screen: the title and author, the review's type, status and votes in the header,
 * its text and comments in the list below (CommentViewModel). The reviews list's row opens it
 * (app.requests.ReviewRequest). Written from its callers in this folder and InsetsPaddingListener 23;
 * its comment rows' actions (CommentActions) as the thread screen's, on the review's comments.
 */
class CommentFragment : BaseFragment<FragmentReviewBinding>(), CommentActions {
    val viewModel: CommentViewModel by viewModels()

    /** The formatter of the review's text row (ServicesFactory's SerialProvider 21), made with the view. */
    var menu: RichTextFormatter? = null

    /** The list's adapter with its rows' delegates (ServicesFactory 0). */
    val listAdapter = lazy(ServicesFactory(this, 0))

    /** The comments' HTML renderer (ServicesFactory 1). */
    val childAdapter = lazy(ServicesFactory(this, 1))

    val adapter: ContentAdapter
        get() = listAdapter.value as ContentAdapter

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = FragmentReviewBinding.inflate(inflater, container)

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        applyInsets(binding.root, 7, InsetsPaddingListener(23, this))
        val offsetListener = AppBarOffsetListener(binding)
        binding.appBar.addOnOffsetChangedListener { _, offset -> offsetListener.onOffsetChanged(offset) }
        binding.toolbar.setNavigationOnClickListener(ReviewMenuClickListener(this, 0))
        binding.buttonReport.setOnClickListener(ReviewMenuClickListener(this, 1))
        binding.buttonEdit.setOnClickListener(ReviewMenuClickListener(this, 2))
        // The views tooltip (its jump to the comments, action 1, is named on no view of the screen).
        binding.buttonViews.setOnClickListener(ReviewTabClickListener(this, binding, 0))
        menu = RichTextFormatter(requireContext()).apply {
            deferredApply = false
            inlineMode = false
            allowImages = true
            allowLinks = true
        }
        binding.recyclerView.adapter = adapter
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch(block = ReviewLifecycleCollector(owner, viewModel.review, this))
        owner.lifecycleScope.launch(block = ListLifecycleCollector(owner, viewModel.itemsFlow, this))
        owner.lifecycleScope.launch(block = ToastLifecycleCollector(owner, viewModel.uiEvents, this))
    }

    /** Marks the reader's own vote (1 up, 0 down) on the vote buttons. */
    fun bindVote(vote: VoteData) {
        binding.buttonLike.isSelected = vote.userVote == 1
        binding.buttonDislike.isSelected = vote.userVote == 0
    }

    fun onReviewLiked(review: ExtendedReview) = showVotes(review)

    fun onReviewDisliked(review: ExtendedReview) = showVotes(review)

    /** The counts and the reader's vote that the last vote brought back. */
    private fun showVotes(review: ExtendedReview) {
        bindVote(review.vote)
        binding.textViewLikes.text = review.vote.upVotes.toString()
        binding.textViewDislikes.text = review.vote.downVotes.toString()
    }

    fun navigateUp() = router().exit()

    override fun refresh() = setLoading(false)

    /** A full reload (false) shows the empty state first; true loads the next page. */
    override fun setLoading(loading: Boolean) {
        if (!loading) viewModel.showEmptyState()
        viewModel.listController.loadComments(viewModel.reviewId, POST_TYPE, viewModel.title, loading, !loading)
    }

    override fun loadMore() = MediaUtils.showToast(this, ToastCreator.makeWarning(getString(R.string.not_available_yet, "Комментарии")))

    override fun clearComments() = d_2.T(requireActivity(), viewModel.flowPreferences, layoutInflater)

    /** Only a signed-in reader may vote, and not on their own comment. */
    override fun canReply(comment: Comment): Boolean {
        if (!viewModel.authManager.isLoggedIn()) {
            d_2.a0(context, null)
            return false
        }
        val user = viewModel.authManager.authUser
        if (user == null || comment.author.id != user.id) return true
        MediaUtils.showToast(this, ToastCreator.makeNotice("Нельзя оценивать собственный комментарий"))
        return false
    }

    override fun showCommentMenu(comment: Comment) =
        g_2.C0(requireContext(), Uri.parse("https://test-front.reader.example/ru/$POST_TYPE/${viewModel.reviewId}?comment_id=${comment.id}"))

    override fun setCommentLiked(comment: Comment, isLiked: Boolean) = viewModel.listController.setHighlighted(comment, isLiked)

    /** The comment form, answering [comment]; the comment written comes back through ReviewResultCallback 1. */
    override fun reportComment(comment: Comment?) {
        if (!viewModel.authManager.isLoggedIn()) {
            d_2.a0(context, null)
            return
        }
        openForm(comment, false)
    }

    override fun editComment(comment: Comment) =
        ReportDialog.newInstance(comment.id, "social_comments", "comments", "comment", null).show(parentFragmentManager, "ReportDialog")

    override fun deleteComment(comment: Comment) = d_2.c0(requireActivity(), getString(R.string.comment_delete_title), R.string.yes) {
        viewModel.listController.deleteComment(SourceLookup.defaultSource.apiSlug, comment)
    }

    /** The comment form, editing [comment]; the edited one comes back through ReviewResultCallback 0. */
    override fun copyComment(comment: Comment) = openForm(comment, true)

    private fun openForm(comment: Comment?, edit: Boolean) {
        val requestKey = "comment_form_${viewModel.reviewId}"
        router().setResultListener(requestKey, ReviewResultCallback(this, if (edit) 0 else 1))
        val form = CommentFragmentFactory(requestKey, SourceLookup.defaultSource.apiSlug, POST_TYPE, viewModel.reviewId, comment, null, edit)
        router().navigateTo(CommentFormRequest("comment_form_$requestKey", form, false))
    }

    override fun openUserProfile(user: LibUser) = d_2.f0(requireActivity(), null) { followUser(user) }

    override fun followUser(user: LibUser) = router().navigateTo(CommentFormRequest("profile_${user.id}", UserFragmentFactory(user, 2), false))

    override fun submitVote(voteId: Long, score: Int, successFlag: MutableLiveData<Boolean>, onSuccess: () -> Unit, onError: (Any?) -> Unit) {
        viewModel.listController.voteComment(SourceLookup.defaultSource.apiSlug, voteId, score, onError, onSuccess)
    }

    /** The site's rules sheet, as the thread screen shows it. */
    override fun dismiss() {
        val sheet = app.ixlaria.VoteBottomSheetFragment()
        sheet.arguments = Bundle().apply { putString("articleSlug", "37--obshhie-pravila-saita-priciny-banov") }
        sheet.show(parentFragmentManager, "FAQBottomSheet")
    }

    private companion object {
        /** The comments' post type of a review, as the view model loads them. */
        const val POST_TYPE = "review"
    }
}
