/*
 * Builds a CommentEditFragment whose arguments carry the tag key, source, post type and post id,
 * plus an optional comment and page; the FragmentFactory argument is never read.
 */
package app.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.comments3.CommentEditFragment
import com.github.terrakok.cicerone.androidx.Creator as FragmentCreator
import ru.zenvavo.client.model.comment.Comment

class CommentFragmentFactory(
    val key: String,
    val sourceId: String,
    val postType: String,
    val postId: Long,
    val comment: Comment?,
    val postPage: Int?,
    val editComment: Boolean
) : FragmentCreator<FragmentFactory, Fragment> {

    override fun create(argument: FragmentFactory): Fragment {
        val bundle = Bundle()
        bundle.putString("tagKey", key)
        bundle.putString("sourceId", sourceId)
        bundle.putString("postType", postType)
        bundle.putLong("postId", postId)
        if (comment != null) {
            // editComment only picks the key: the comment goes under "editComment" when true and
            // "comment" when false. With a null comment the flag has no effect.
            bundle.putParcelable(if (editComment) "editComment" else "comment", comment)
        }
        // A null postPage leaves the key absent instead of writing a default.
        if (postPage != null) {
            bundle.putInt("postPage", postPage)
        }
        val fragment: Fragment = CommentEditFragment()
        fragment.arguments = bundle
        return fragment
    }
}
