// Kinds 2, 3, 5 and 6 of AdapterClickListener (a similar title's vote buttons), moved out word for word:
// the vote's result goes to app.team.adapter.ItemBinder's vote kinds (12, 13, 15, 16), which wait in
// ItemBinderPending.kt (MediaVoteItem and PollState exist in no file). They go back with those kinds;
// this file stays out of the build.
package app.model2

import app.team.adapter.ItemBinder

internal fun AdapterClickListener.pendingCase() {
        when (this.actionId) {
            2 -> {
                val mediaId = (binding.item as MediaVoteItem).mediaId
                // A row without a mediaId ignores vote clicks.
                if (mediaId != null) {
                    // The up buttons (actions 2 and 5) send 1 and the down buttons (3 and 6) send
                    // 0, the same values bindVoteState highlights as userVote.
                    this.callback.onMediaProgress(
                        mediaId,
                        1,
                        ItemBinder(this.binding, 12)
                    )
                }
            }

            3 -> {
                val mediaId = (this.binding.item as MediaVoteItem).mediaId
                if (mediaId != null) {
                    this.callback.onMediaProgress(
                        mediaId, 0, ItemBinder(
                            this.binding, 13
                        )
                    )
                }
            }

            5 -> {
                val mediaId = (this.binding.item as MediaVoteItem).mediaId
                if (mediaId != null) {
                    this.callback.onMediaProgress(
                        mediaId,
                        1,
                        ItemBinder(this.binding, 15)
                    )
                }
            }

            6 -> {
                val mediaId = (this.binding.item as MediaVoteItem).mediaId
                if (mediaId != null) {
                    this.callback.onMediaProgress(
                        mediaId, 0, ItemBinder(
                            this.binding, 16
                        )
                    )
                }
            }
        }
}
