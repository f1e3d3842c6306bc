package app.reader

import android.os.Bundle
import app.review.ui.ReviewFormFragment
import app.ui.review.ReviewsFragment
import ru.zenvavo.client.model.media.Media

// Moved out of ResultHandler.kt word for word: kind 1 (ReviewsFragment's new review sheet,
// ReviewFormFragment); ReviewFormFragment is out. Kind 0 (MediaFragment's picked title) is back in
// ResultHandler. It goes back into ResultHandler.onResult with its caller; this file stays out of
// the build.
internal fun ResultHandler.onResultPending(result: Any) {
        when (kind) {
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
