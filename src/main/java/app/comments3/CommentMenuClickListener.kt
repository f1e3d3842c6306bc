package app.comments3

import android.view.View

/**
 * mode 0 navigates up, mode 1 toggles postAsTeam and updates the send state, and any other value
 * builds the author list.
 */
class CommentMenuClickListener(
    private val owner: CommentEditFragment,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                owner.navigateUp()
            }

            // Modes 1 and else (posting as a team) wait in CommentMenuClickListenerPending.kt.
        }
    }
}
