package app.ui.actions2

import app.comments4.RatingDialogFragment

// Moved out of TaggedClickListener.kt: types 0 (MenuLayout) and 1 (RatingDialogFragment), whose
// targets are not in the build and which no compiled code constructs. Each goes back into
// TaggedClickListener.onClick when its target comes in; this file stays out of the build.
internal fun onClickPending(position: Int, type: Int, target: Any) {
        when (type) {
            0 -> {
                val layout = target as MenuLayout
                layout.itemClickListener?.invoke(position)
            }
            1 -> {
                val fragment = target as RatingDialogFragment
                // position is zero-based and scores start at 1: position 2 sets score 3, and
                // tapping it again resets to 0.
                val newScore = position + 1
                // Picking the current score again clears it
                fragment.score = if (fragment.score == newScore) 0 else newScore
                fragment.updateViews()
            }
        }
}
