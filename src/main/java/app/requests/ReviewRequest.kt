package app.requests

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.comment.CommentFragment
import com.github.terrakok.cicerone.androidx.Creator

/** Creates one review's screen for review [id] (the reviews list's row, DispatchingClickListener 19; written from that caller). */
class ReviewRequest(private val id: Long) : Creator<FragmentFactory, Fragment> {
    override fun create(argument: FragmentFactory): Fragment =
        CommentFragment().apply { arguments = bundleOf("reviewId" to this@ReviewRequest.id) }
}
