/*
 * Handles the review screen's menu buttons by action code: 0 goes back, 1 shows an informational
 * report dialog, and any other code opens the review editor for the loaded review.
 */
package app.comment

import android.view.View
import app.navigation.router
import androidx.core.os.bundleOf
import app.review.ui.ReviewEditorFragment as CreateReviewFragment
import app.model.ReviewType as ReviewGenre
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ru.zenvavo.R

class ReviewMenuClickListener(private val fragment: CommentFragment, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> fragment.navigateUp()
            // The dialog only informs; its positive button does nothing beyond dismissing it.
            1 -> MaterialAlertDialogBuilder(fragment.requireActivity(), R.style.ThemeOverlay_App_MaterialAlertDialog)
                .setTitle(R.string.report)
                .setMessage("Жалобы пока отключены, но мы их включим после текущего открытого тестирования")
                .setPositiveButton("Пон") { _, _ -> }
                .show()
            else -> {
                // Nothing happens until the view model holds a review.
                val review = fragment.viewModel.review.value ?: return
                val router = fragment.router()
                // first throws NoSuchElementException if no ReviewGenre has the review's type id.
                val genre = ReviewGenre.values().first { it.key == review.type.first }
                val reviewId = review.id
                val media = review.media
                // The screen key uses the media timestamp; the editor gets the media, the genre
                // and the review id as fragment arguments.
                router.navigateTo(FragmentScreen("create_review_${media.timestamp}", false) {
                    // The genre is passed by ordinal, so its meaning depends on the declaration
                    // order of ReviewGenre.
                    CreateReviewFragment().apply { arguments = bundleOf("media" to media, "reviewType" to genre.ordinal, "reviewId" to reviewId) }
                })
            }
        }
    }
}
