/*
 * Handles a click on a vote button. Kind 0 sends 1 and any other kind sends 0 for the item's
 * voteId through the fragment's view model. The VoteData that comes back goes to a
 * VoteUpdateLambda, which updates the item and the sheet.
 */
package app.ixlaria

import android.view.View
import app.ui.feed.VoteItem

class VoteClickListener(
    private val kind: Int,
    private val fragment: VoteBottomSheetFragment,
    private val article: VoteItem,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val fragmentLocal = fragment
                val articleLocal = article
                val viewModel = fragmentLocal.viewModel
                val callback = VoteUpdateLambda(0, articleLocal, fragmentLocal)
                // The callback is passed as a method reference, so the view model decides when it
                // runs and with what data.
                viewModel.vote(articleLocal.voteId, 1, callback::invoke)
            }

            else -> {
                val fragmentLocal = fragment
                val articleLocal = article
                val viewModel = fragmentLocal.viewModel
                val callback = VoteUpdateLambda(1, articleLocal, fragmentLocal)
                viewModel.vote(articleLocal.voteId, 0, callback::invoke)
            }
        }
    }
}
