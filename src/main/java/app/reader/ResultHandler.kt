package app.reader

import android.os.Bundle
import ui.base.BaseFragment
import app.callbacks.ResultCallback
import app.review.ui.ReviewFormFragment
import app.ui.review.ReviewsFragment
import app.comments4.SimilarRulesFragment
import ru.zenvavo.client.model.media.Media
import app.ui.presenter.MediaPreviewFragment

/**
 * kind fixes the owner type: 0 needs MediaFragment, 1 needs ReviewsFragment, anything else
 * MediaPreviewFragment. The cast runs before the result is checked, so a wrong owner throws for
 * any result.
 */
class ResultHandler(
    val kind: Int,
    val owner: BaseFragment,
) : ResultCallback {
    override fun onResult(result: Any) {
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
            else -> {
                val fragment = owner as MediaPreviewFragment
                if (result is Media) {
                    val args = Bundle().apply {
                        putParcelable("media", result)
                    }

                    SimilarRulesFragment().apply {
                        L1(args)
                    }.S1(fragment.Y0(), "AddSimilarBottomSheet")
                }
            }
        }
    }
}
