/*
 * Handles the VoteData returned after a vote. Both kinds store it on the item and then pass it to
 * the fragment's bindVotes.
 */
package app.ixlaria

import app.ui.feed.VoteItem
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import ru.zenvavo.client.model.media.VoteData

class VoteUpdateLambda(
    private val kind: Int,
    private val article: VoteItem,
    private val fragment: VoteBottomSheetFragment,
) : Lambda<Unit>(1), Function1<VoteData, Unit> {
    override fun invoke(data: VoteData) {
        when (kind) {
            0 -> {
                // The item is updated before bindVotes runs, so it already holds the new data when
                // the sheet is rebound.
                article.vote = data
                fragment.bindVotes(data)
            }

            else -> {
                article.vote = data
                fragment.bindVotes(data)
            }
        }
    }
}
