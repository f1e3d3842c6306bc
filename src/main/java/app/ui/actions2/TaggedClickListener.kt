/*
 * Routes one click by type: 0 reports position to a MenuLayout's itemClickListener, 1 sets a
 * RatingDialogFragment score, and any other type opens the image viewer for an ImageFormatsView.
 * target must match the type, or the cast throws ClassCastException.
 */
package app.ui.actions2

import android.view.View
import app.comments4.RatingDialogFragment
import app.editor.ImageFormatsView
import app.util2.CommonUtils

class TaggedClickListener(
    private val position: Int,
    private val type: Int,
    private val target: Any
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val layout = target as MenuLayout
                layout.itemClickListener?.invoke(position)
            }
            1 -> {
                val fragment = target as RatingDialogFragment
                // Positions are zero-based while scores start at 1, so position 2 gives score 3.
                val newScore = position + 1
                // Picking the current score again clears it
                fragment.score = if (fragment.score == newScore) 0 else newScore
                fragment.updateViews()
            }
            else -> {
                val view = target as ImageFormatsView
                view.context.startActivity(
                    CommonUtils.createImageViewerIntent(
                        view.context,
                        view.imageFormats!!.map { it.getUrl() },
                        position,
                        false
                    )
                )
            }
        }
    }
}
