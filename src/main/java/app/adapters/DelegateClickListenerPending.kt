// Moved out of DelegateClickListener.kt word for word: kinds 0 (a media summary row's votes:
// MediaSummaryItem, in no file, on ButtonsBinding) and 3 (the reader's comment rows: TypedCommentItem,
// out). They go back into DelegateClickListener.onClick when their types come in; this file stays
// out of the build.
package app.adapters

import app.ui.binding.ButtonsBinding
import app.ui.binding.DetailPanelBinding
import app.ui.reader.TypedCommentItem

internal fun DelegateClickListener.onClickPending(kind: Int) {
        when (kind) {
            0 -> {
                // reactions must be non-null when clicked; the !! throws NullPointerException
                // otherwise.
                val votes = (binding.item as MediaSummaryItem).media.reactions
                val str = votes!!.formatVotes()
                // Every kind shows the same popup call; only the text and the anchor view differ.
                com.bumptech.glide.f.p(
                    binding.context,
                    str,
                    0.0f,
                    lifecycleOwner,
                    null,
                    94
                ).showBelow(
                    (binding.binding as ButtonsBinding).textViewVotes,
                    android.support.v4.media.session.a_2.u(-8)
                )
            }
            3 -> {
                // Like kind 1, but the item must be a TypedCommentItem; its reactions must be
                // non-null.
                val votes = (this.binding.item as TypedCommentItem).comment.reactions
                val str = votes!!.formatVotes()
                com.bumptech.glide.f.p(
                    this.binding.context,
                    str,
                    0.0f,
                    lifecycleOwner,
                    null,
                    94
                ).showBelow(
                    (this.binding.binding as DetailPanelBinding).textViewVotes,
                    android.support.v4.media.session.a_2.u(-8)
                )
            }
        }
}
