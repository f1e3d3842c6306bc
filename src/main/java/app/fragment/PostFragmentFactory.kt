/*
 * Builds a CommentsFragment for one post, always passing source, type and id; the optional comment
 * id, page and closed flag are added only when present.
 */
package app.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.comments3.CommentsFragment
import com.github.terrakok.cicerone.androidx.Creator as FragmentCreator

class PostFragmentFactory(
    val sourceId: String,
    val postType: String,
    val postId: Long,
    val commentId: Long?,
    val postPage: Int?,
    val closed: Boolean
) : FragmentCreator<FragmentFactory, Fragment> {

    override fun create(argument: FragmentFactory): Fragment {
        val bundle = Bundle()
        bundle.putString("sourceId", sourceId)
        bundle.putString("postType", postType)
        bundle.putLong("postId", postId)
        if (commentId != null) {
            bundle.putLong("commentId", commentId)
        }
        if (postPage != null) {
            bundle.putInt("postPage", postPage)
        }
        // Only true is written, so a fragment reading this bundle sees closed as false and an
        // absent key the same way.
        if (closed) {
            bundle.putBoolean("closed", true)
        }
        val fragment: Fragment = CommentsFragment()
        fragment.arguments = bundle
        return fragment
    }
}
