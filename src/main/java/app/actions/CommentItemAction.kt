package app.actions

import app.adapters.SelectableItem
import app.comments4.MediaArgs

/**
 * A user's comments list's callback on a comment row's [item], picked by [kind]. Kind 8 adds the
 * row's comment to the arguments the title page it is written on opens with (CommentClickListener's
 * REPLY), under "comment", which the page's view model reads.
 */
class CommentItemAction(val kind: Int, val item: SelectableItem) : (MediaArgs) -> Any? {
    override fun invoke(args: MediaArgs): Any? = when (kind) {
        8 -> args.args.putParcelable("comment", item.comment)
        else -> throw IllegalStateException("kind $kind")
    }
}
