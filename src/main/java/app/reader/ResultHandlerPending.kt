package app.reader

import android.os.Bundle
import app.review.ui.ReviewFormFragment
import app.ui.review.ReviewsFragment
import ru.zenvavo.client.model.media.Media

// Moved out of ResultHandler.kt word for word: kinds 0 (MediaFragment's picked title) and 1
// (ReviewsFragment's new review sheet, ReviewFormFragment); MediaFragment and ReviewFormFragment are
// out (ReviewsFragment is in; its create button, which registers kind 1, waits in
// ReviewScreenClickListenerPending.kt). Each goes back into ResultHandler.onResult with its caller; this
// file stays out of the build.
internal fun ResultHandler.onResultPending(result: Any) {
        when (kind) {
            0 -> {
                val fragment = owner as MediaFragment
                // A result that is not a Media is ignored in every branch.
                if (result is Media) {
                    fragment.viewModel.pickedMedia.f(result)
                }
            }
            1 -> {
                val fragment = owner as ReviewsFragment
                if (result is Media) {
                    val args = Bundle().apply {
                        putParcelable("media", result)
                    }

                    val sheet = ReviewFormFragment()
                    sheet.L1(args)

                    sheet.S1(fragment.U0(), "ReviewCreateSheet")
                }
            }
        }
}
