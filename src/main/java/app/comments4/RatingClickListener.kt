/*
 * Handles clicks in the rating sheet. Modes 0 and 1 only close it. Any other mode works out the
 * score to submit when the stored or the chosen score is positive, starts a background load on the
 * title's view model, then closes the sheet.
 */
package app.comments4

import android.view.View
import app.coroutines.launchIn
import kotlinx.coroutines.Dispatchers

class RatingClickListener(
    private val owner: RatingDialogFragment,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> owner.dismiss()
            1 -> owner.dismiss()
            else -> {
                // When both scores are 0, nothing is submitted, but the sheet still closes.
                if (owner.savedScore > 0 || owner.score > 0) {
                    val host = owner.listener
                        ?: owner.requireParentFragment() as? TitleFragment

                    host?.let { titleHost ->
                        // Unchanged existing score clears the rating (0)
                        val effectivePrev = when {
                            owner.savedScore > 0 && owner.score > 0 && owner.savedScore != owner.score -> owner.score
                            owner.savedScore > 0 -> 0
                            else -> owner.score
                        }
                        val viewModel = titleHost.viewModel
                        val current = viewModel.detailsState.value
                        // Nothing is launched while detailsState holds null.
                        current?.let { value ->
                            viewModel.launchIn(Dispatchers.Default) { RatingStatsLoadContinuation(value, viewModel, effectivePrev).load() }
                        }
                    }
                }
                owner.dismiss()
            }
        }
    }
}
