// Actions 5 and else of ItemActionListener.onClick, moved out word for word: app.feed.items.ExpandItem
// and ListItem (the thread's collapsed-replies and load-more rows) exist in no file (ReviewDelegateBinder,
// whose setLoading the else calls, is built). Each goes back when its types come in; this file stays out
// of the build.
package app.feed.delegates

import app.feed.items.ExpandItem
import app.feed.items.ListItem

internal fun ItemActionListener.onClickPending() {
        when (action) {
            5 -> {
                callback.setCommentLiked((binding.item() as ExpandItem).comment, true)
            }

            else -> {
                val item: ListItem = binding.item() as ListItem
                item.expanded = !item.expanded
                // Runs after the toggle, so expanding shows the progress bar and collapsing hides
                // it. The holder must use ProgressButtonBinding.
                ReviewDelegateBinder.setLoading(binding, item.expanded)
                callback.setLoading(true)
            }
        }
}
