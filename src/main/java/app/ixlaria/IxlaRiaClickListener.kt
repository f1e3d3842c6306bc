/*
 * On click, votes on the item via the fragment's view model: direction 0 sends 1, any other sends
 * 0; VoteDataHandler takes the reply.
 */
package app.ixlaria

import android.view.View
import app.ui.feed.VoteItem

class IxlaRiaClickListener(
    private val direction: Int,
    private val fragment: IxlaRiaFragment,
    private val item: VoteItem
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (direction == 0) {
            fragment.viewModel.vote(item.voteId, 1, VoteDataHandler(0, fragment, item))
        } else {
            fragment.viewModel.vote(item.voteId, 0, VoteDataHandler(1, fragment, item))
        }
    }
}
