/*
 * Returns a value chosen by kind. Kind 0 reads the fragment's required "media" argument as a Media
 * and throws if that argument is missing. Any other kind shows an error toast over the dialog's
 * window and returns Unit.
 */
package app.review.ui

import android.os.Parcelable
import app.media.util.MediaUtils
import app.util4.ViewUtils
import kotlin.jvm.internal.Lambda
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.media.Media

class MediaArgLambda(
    @JvmField val fragment: ReviewFormFragment,
    @JvmField val kind: Int,
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> {
            val parcelable =
                ViewUtils.getParcelableCompat(fragment.requireArguments(), "media", Media::class.java) as Parcelable?
            parcelable!! as Media
        }
        else -> {
            // Without a dialog window, no toast is shown, but Unit is still returned.
            val decorView = fragment.dialog?.window?.decorView
            if (decorView != null) {
                val error = fragment.getString(2131951700)
                MediaUtils.showToast(decorView.context, Toast(2, error))
            }
            Unit
        }
    }
}
