/*
 * Searches and prunes a tree of CommentThread nodes, each holding a comment and an optional list
 * of replies. The two finders walk depth first and return the first node whose comment id equals
 * the given comment's id or its parentId. The pruner removes in place every reply by one author at
 * any depth. A null replies list counts as a leaf.
 */
package app.comments

import ru.zenvavo.client.model.comment.Comment
import java.util.ArrayList

/** The comment-tree lookups, moved word for word from comments/CollectionViewModel.kt's companion. */
object CommentUtils {
    @JvmStatic
    fun findCommentById(commentNode: CommentThread, review: Comment): CommentThread? {
        if (review.id == commentNode.comment.id) {
            return commentNode
        }
        commentNode.replies?.let { list ->
            for (node in list) {
                // This is a depth-first search, and the first match in reply order wins. A
                // subtree without a match falls through to the next sibling.
                return (if (review.id == node.comment.id) {
                    node
                } else {
                    findCommentById(node, review)
                }) ?: continue
            }
        }
        return null
    }

    @JvmStatic
    fun findCommentByParentId(commentNode: CommentThread, review: Comment): CommentThread? {
        // The node passed in is tested first, so a reply with parentId 7 finds the node whose
        // comment id is 7.
        if (review.parentId == commentNode.comment.id) {
            return commentNode
        }
        commentNode.replies?.let { nodes ->
            for (node in nodes) {
                return (if (review.parentId == node.comment.id) {
                    node
                } else {
                    findCommentByParentId(node, review)
                }) ?: continue
            }
        }
        return null
    }

    /**
     * Only replies are removed, never the node it is called on. The iterator's remove drops a
     * match without skipping the next sibling.
     */
    @JvmStatic
    fun CommentThread.removeRepliesById(userId: Long) {
        replies?.let { list ->
            (list as ArrayList<CommentThread>).iterator().run {
                while (hasNext()) {
                    next().also {
                        it.removeRepliesById(userId)
                        if (it.comment.author.id == userId) {
                            remove()
                        }
                    }
                }
            }
        }
    }
}
