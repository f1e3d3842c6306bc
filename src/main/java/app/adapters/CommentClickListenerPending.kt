// Moved out of CommentClickListener.kt word for word: CANCEL_ANSWER (else, a reply header's
// cancel). ReplyHeaderItem exists in no file, and the user's comments list's view model has no
// reply target. It goes back into CommentClickListener.onClick when its types come in; this file
// stays out of the build.
package app.adapters

internal fun CommentClickListener.onClickPending() {
        when (action) {
            else -> {
                val item = binding.item as ReplyHeaderItem
                // Only writes null when a reply target is actually set.
                if (item.replyTo != null) callback.getViewModel().replyTarget.setValue(null)
            }
        }
}
