/*
 * Inflates a layout into the given parent without attaching it, finds two required TextView
 * children and wraps the root, which must be a LinearLayout, and both views in a TitleBinding. The
 * shared factory has arity 2, matching the two-argument invoke.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.binding.TitleBinding
import kotlin.jvm.internal.Lambda
import np.NPFog

class TitleSubtitleBinder(arity: Int) : Lambda<TitleBinding>(arity),
    (LayoutInflater, ViewGroup) -> TitleBinding {

    override fun invoke(layoutInflater: LayoutInflater, parent: ViewGroup): TitleBinding {
        val rootView = layoutInflater.inflate(NPFog.d(2071641750), parent, false)
        val titleView = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(rootView, 2131362848)
        if (titleView != null) {
            val subtitleView = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(rootView, 2131362985)
            if (subtitleView != null) {
                return TitleBinding(rootView as LinearLayout, titleView, subtitleView)
            }
        }
        // When both lookups fail, titleView is null, so its id is the one named in the
        // NullPointerException.
        val missingId = if (titleView == null) {
            2131362848
        } else {
            2131362985
        }
        val missingDimensions = rootView.getResources().getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + missingDimensions)
    }

    companion object {

        val factory = TitleSubtitleBinder(2)
    }
}
