/*
 * Builds the view binding for a list row from a LayoutInflater and its parent, with kind choosing
 * the binding. Kind 0 builds DetailsBinding2 by hand: it inflates the layout, then looks up each
 * required child in a fixed order and stops at the first one that is absent. The other kinds use
 * their binding classes' inflate methods. The companion holds one shared instance per kind.
 */
package D9

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import app.ui.binding.DetailsBinding2
import app.ui.binding.LoadingBinding
import app.ui.binding.LoadingIndicatorBinding
import app.ui.binding.TextViewBinding
import np.NPFog
import ru.zenvavo.R

class BindingInflaters(private val kind: Int) : Function2<LayoutInflater, ViewGroup, Any?> {
    /**
     * Returns the binding typed as Any?, so callers cast it to the binding class that matches the
     * kind they chose.
     */
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup): Any? {
        return when (kind) {
            0 -> {
                // Every child view is required; the first missing one is reported by its resource name.
                val rootView = inflater.inflate(NPFog.d(2071641846), parent, false)
                // viewId is set before each lookup, so when a lookup returns null it still holds
                // that view's id for the error below.
                var viewId = R.id.banDetailsButton
                val banDetailsButton = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(rootView, viewId)
                if (banDetailsButton != null) {
                    viewId = R.id.banDetailsDate
                    val banDetailsDate = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(rootView, viewId)
                    if (banDetailsDate != null) {
                        viewId = R.id.banDetailsIcon
                        val banDetailsIcon = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(rootView, viewId)
                        if (banDetailsIcon != null) {
                            viewId = R.id.banDetailsMessage
                            val banDetailsMessage = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(rootView, viewId)
                            if (banDetailsMessage != null) {
                                viewId = R.id.banDetailsStatus
                                val banDetailsStatus = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(rootView, viewId)
                                if (banDetailsStatus != null) {
                                    viewId = R.id.banDetailsTitle
                                    val banDetailsTitle = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(rootView, viewId)
                                    if (banDetailsTitle != null) {
                                        viewId = R.id.verticalTextBarrier
                                        val verticalTextBarrier = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(rootView, viewId)
                                        if (verticalTextBarrier != null) {
                                            // Throws ClassCastException if the layout's root is
                                            // not a ConstraintLayout.
                                            return DetailsBinding2(
                                                rootView as ConstraintLayout,
                                                banDetailsButton,
                                                banDetailsDate,
                                                banDetailsIcon,
                                                banDetailsMessage,
                                                banDetailsStatus,
                                                banDetailsTitle
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only after a null lookup: if banDetailsIcon is absent, viewId is still
                // R.id.banDetailsIcon and the message names that view.
                val resourceName = rootView.getResources().getResourceName(viewId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }

            1 -> {
                // Kinds 1, 2 and any other kind go straight to a binding class's own inflate with
                // the same inflater and parent.
                return TextViewBinding.inflate(inflater, parent)
            }

            2 -> {
                return LoadingBinding.inflate(inflater, parent)
            }

            else -> {
                return LoadingIndicatorBinding.inflate(inflater, parent)
            }
        }
    }

    /**
     * invoke reads nothing but kind, so these instances can be shared by every adapter that uses
     * them.
     */
    companion object {
        val buttonInflater = BindingInflaters(0)
        val itemInflater = BindingInflaters(1)
        val listInflater = BindingInflaters(2)
        val footerInflater = BindingInflaters(3)
    }
}
