/*
 * Handles a vote reply by storing the new VoteData on the item and then repainting the fragment's
 * score and buttons.
 */
package app.ixlaria

import app.ui.feed.VoteItem
import ru.zenvavo.client.model.media.VoteData

class VoteDataHandler(
    private val direction: Int,
    private val fragment: IxlaRiaFragment,
    private val item: VoteItem
) : (VoteData) -> Unit {
    override fun invoke(result: VoteData) {
        item.vote = result
        fragment.bindVotes(result)
    }
}
