package app.reader

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import ui.base.BaseFragment
import com.github.terrakok.cicerone.ResultListener as ResultCallback
import ru.zenvavo.client.model.media.Media
import app.ui.presenter.MediaPreviewFragment

/**
 * kind fixes the owner type: 0 needs MediaFragment, 1 needs ReviewsFragment, anything else
 * MediaPreviewFragment. The cast runs before the result is checked, so a wrong owner throws for
 * any result. Kind 1 waits in ResultHandlerPending.kt (its sheet is out) and throws
 * IllegalStateException here.
 */
class ResultHandler(
    val kind: Int,
    val owner: BaseFragment<*>,
) : ResultCallback {
    override fun onResult(result: Any) {
        when (kind) {
            0 -> {
                val fragment = owner as MediaFragment
                // A result that is not a Media is ignored in every branch.
                if (result is Media) {
                    fragment.viewModel.media.setValue(result)
                }
            }
            1 -> throw IllegalStateException("kind $kind")
            else -> {
                val fragment = owner as MediaPreviewFragment
                if (result is Media) {
                    val args = Bundle().apply {
                        putParcelable("media", result)
                    }

                    // The sheet that adds a similar title (app.comments4.SimilarRulesFragment), by
                    // its class name until it compiles.
                    (fragment.parentFragmentManager.fragmentFactory.instantiate(ResultHandler::class.java.classLoader!!, "app.comments4.SimilarRulesFragment") as DialogFragment).apply {
                        arguments = args
                    }.show(fragment.parentFragmentManager, "AddSimilarBottomSheet")
                }
            }
        }
    }
}
