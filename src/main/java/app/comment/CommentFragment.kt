package app.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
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
 * (app.requests.ReviewRequest). Written from its callers in this folder and InsetsPaddingListener 23.
 */
class CommentFragment : BaseFragment<FragmentReviewBinding>() {
    val viewModel: CommentViewModel by viewModels()

    /** The list's adapter; its rows' delegates (ServicesFactory) are out, as the reviews list's are. */
    val listAdapter = lazy<Any> { ContentAdapter(ReviewDiffCallback(11), emptyArray()) }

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
}
