// Moved out of DelegateClickListener.kt word for word: kind 0 (a media summary row's votes:
// MediaSummaryItem, in no file, on ButtonsBinding; kind 3, the reader's comment rows', is back). It goes back into DelegateClickListener.onClick when its type comes in; this file stays
// out of the build.
package app.adapters

import app.ui.binding.ButtonsBinding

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
        }
}
