/*
 * Receives navigation results and acts on them according to kind. Each branch casts owner to the
 * fragment type that kind expects, so a mismatched owner throws ClassCastException. Every branch
 * ignores results that are not Media.
 */
package app.reader

import android.os.Bundle
import app.comments4.SimilarRulesFragment
import ui.base.BaseFragment
import com.github.terrakok.cicerone.ResultListener as ResultCallback
import ru.zenvavo.client.model.media.Media
import app.ui.presenter.MediaPreviewFragment
import app.review.ui.ReviewFormFragment
import app.ui.review.ReviewsFragment

class ResultHandler(
    val kind: Int,
    val owner: BaseFragment<*>,
) : ResultCallback {
    override fun onResult(result: Any) {
        when (kind) {
            0 -> {
                val fragment = owner as MediaFragment
                if (result is Media) {
                    // Kind 0 stores the returned Media in the media screen's viewModel.
                    fragment.viewModel.media.setValue(result)
                }
            }
            1 -> {
                val fragment = owner as ReviewsFragment
                if (result is Media) {
                    val args = Bundle().apply {
                        putParcelable("media", result)
                    }

                    // Kind 1 opens the review form for the Media through the reviews fragment's
                    // child manager.
                    val sheet = ReviewFormFragment()
                    sheet.arguments = args

                    sheet.show(fragment.childFragmentManager, "ReviewCreateSheet")
                }
            }
            else -> {
                // Any other kind shows its sheet through the preview fragment's parent manager,
                // not its child manager.
                val fragment = owner as MediaPreviewFragment
                if (result is Media) {
                    val args = Bundle().apply {
                        putParcelable("media", result)
                    }

                    // The sheet that adds a similar title.
                    SimilarRulesFragment().apply {
                        arguments = args
                    }.show(fragment.parentFragmentManager, "AddSimilarBottomSheet")
                }
            }
        }
    }
}
