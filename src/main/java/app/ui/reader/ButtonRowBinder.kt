/*
 * Inflates a button bar layout and wraps it in a ButtonBarBinding, failing at once when the
 * required MaterialButton child is absent.
 */
package app.ui.reader

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ButtonBarBinding
import com.google.android.material.button.MaterialButton
import np.NPFog

object ButtonRowBinder : Function2<LayoutInflater, ViewGroup, ButtonBarBinding> {

    override fun invoke(layoutInflater: LayoutInflater, parent: ViewGroup): ButtonBarBinding {
        // Passing false leaves attaching the view to the caller; the parent only supplies layout
        // parameters.
        val v = layoutInflater.inflate(NPFog.d(2071641609), parent, false)
        val resId = 2131362005
        val buttonRetry = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(v, resId)
        // The exception carries the resource name of the missing id rather than its raw number.
        if (buttonRetry == null) {
            val resourceName = v.resources.getResourceName(resId)
            throw NullPointerException("Missing required view with ID: ".plus(resourceName))
        }
        // The cast requires the inflated root to be a ConstraintLayout; any other root throws
        // ClassCastException.
        return ButtonBarBinding(v as ConstraintLayout, buttonRetry)
    }

}
