/*
 * Builds the binding object for a row view from a layout inflater and its parent, with mode
 * choosing the layout. Modes 2 to 5 hand off to the binding classes' own inflate methods. Modes 0,
 * 1 and every other value inflate a layout directly and then look up each child by id, nesting the
 * lookups so the first missing child ends the chain and is reported by name. The companion keeps
 * one shared instance per mode from 0 to 6, and mode 6 reaches the last branch.
 */
package app.media.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.ui.binding.BookmarkCardBinding
import app.ui.binding.BookmarkEditBinding
import app.ui.binding.EmptyBinding
import app.ui.binding.LoadingBinding
import app.ui.binding.LoadingIndicatorBinding
import app.ui.binding.MessageButtonsBinding
import app.ui.binding.TextViewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import np.NPFog
import ru.zenvavo.ui.widgets.CoverImageView

class ViewBindingInflater(
    val mode: Int
) : Function2<LayoutInflater, ViewGroup, Any> {
    /**
     * Each constant holds nothing but its mode, so one instance can be shared across adapters; the
     * names are tied to modes only by these lines, so changing a mode number changes what the
     * constant inflates.
     */
    companion object {
        val retryBinding: ViewBindingInflater = ViewBindingInflater(0)
        val coverBinding: ViewBindingInflater = ViewBindingInflater(1)
        val statusBinding: ViewBindingInflater = ViewBindingInflater(2)
        val summaryBinding: ViewBindingInflater = ViewBindingInflater(3)
        val footerBinding: ViewBindingInflater = ViewBindingInflater(4)
        val settingsBinding: ViewBindingInflater = ViewBindingInflater(5)
        val actionsBinding: ViewBindingInflater = ViewBindingInflater(6)
    }

    override fun invoke(layoutInflater: LayoutInflater, viewGroup: ViewGroup): Any {
        when (mode) {
            0 -> {
                // Passing false keeps the new view out of viewGroup, which only supplies layout
                // parameters; attaching the view is left to the caller.
                val view = layoutInflater.inflate(NPFog.d(2071641847), viewGroup, false)
                // missingId holds the id being looked up, so a missing view can be reported by name
                var missingId = 2131361987
                // Lookups run in a fixed order and each sets missingId first, so the exception
                // names the earliest absent child: if thumbnail is found but surfaceOverlay is
                // not, the error reports 2131362315 and the later ids are never searched.
                val thumbnail = ViewBindings.findChildViewById<MaterialButton>(view, 2131361987)
                if (thumbnail != null) {
                    missingId = 2131362315
                    val surfaceOverlay = ViewBindings.findChildViewById<ShapeableImageView>(view, 2131362315)
                    if (surfaceOverlay != null) {
                        missingId = 2131362500
                        val icon = ViewBindings.findChildViewById<LinearLayout>(view, 2131362500)
                        if (icon != null) {
                            missingId = 2131362877
                            val errorIcon = ViewBindings.findChildViewById<TextView>(view, 2131362877)
                            if (errorIcon != null) {
                                missingId = 2131362924
                                val warningIndicator = ViewBindings.findChildViewById<TextView>(view, 2131362924)
                                if (warningIndicator != null) {
                                    missingId = 2131362943
                                    val supportingText = ViewBindings.findChildViewById<TextView>(view, 2131362943)
                                    if (supportingText != null) {
                                        missingId = 2131362944
                                        val subtitle = ViewBindings.findChildViewById<TextView>(view, 2131362944)
                                        if (subtitle != null) {
                                            missingId = 2131362973
                                            val infoIcon = ViewBindings.findChildViewById<TextView>(view, 2131362973)
                                            if (infoIcon != null) {
                                                // Reached only when all eight children exist; the
                                                // root must be a ConstraintLayout or the cast
                                                // throws, and the arguments follow the constructor's
                                                // field order.
                                                return BookmarkEditBinding(view as ConstraintLayout, thumbnail, surfaceOverlay, icon, errorIcon, warningIndicator, supportingText, subtitle, infoIcon)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Converts the numeric id to its resource name for the message; this runs only on
                // the failure path.
                val missingIdName = view.resources.getResourceName(missingId)
                // Failing here, rather than returning a partial binding, means no binding is ever
                // built with a null child.
                throw NullPointerException("Missing required view with ID: " + missingIdName)
            }
            1 -> {
                // Several ids here also appear in mode 0 under other variable names and view
                // types; each lookup searches only this freshly inflated view, so the two layouts
                // resolve them independently.
                val view = layoutInflater.inflate(NPFog.d(2071641845), viewGroup, false)
                var missingId = 2131362315
                val container = ViewBindings.findChildViewById<CoverImageView>(view, 2131362315)
                if (container != null) {
                    missingId = 2131362329
                    val progressIndicator = ViewBindings.findChildViewById<ImageView>(view, 2131362329)
                    if (progressIndicator != null) {
                        missingId = 2131362924
                        val errorIcon = ViewBindings.findChildViewById<TextView>(view, 2131362924)
                        if (errorIcon != null) {
                            missingId = 2131362943
                            val warningIndicator = ViewBindings.findChildViewById<TextView>(view, 2131362943)
                            if (warningIndicator != null) {
                                missingId = 2131362944
                                val supportingText = ViewBindings.findChildViewById<TextView>(view, 2131362944)
                                if (supportingText != null) {
                                    missingId = 2131362973
                                    val subtitle = ViewBindings.findChildViewById<TextView>(view, 2131362973)
                                    if (subtitle != null) {
                                        // Built only when all six children were found, with the
                                        // root cast to ConstraintLayout as in mode 0.
                                        return BookmarkCardBinding(view as ConstraintLayout, container, progressIndicator, errorIcon, warningIndicator, supportingText, subtitle)
                                    }
                                }
                            }
                        }
                    }
                }
                val missingIdName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + missingIdName)
            }
            // These four modes do no lookups here; building the view and its children is left to
            // the binding classes.
            2 -> return EmptyBinding.inflate(layoutInflater, viewGroup)
            3 -> return TextViewBinding.inflate(layoutInflater, viewGroup)
            4 -> return LoadingBinding.inflate(layoutInflater, viewGroup)
            5 -> return LoadingIndicatorBinding.inflate(layoutInflater, viewGroup)
            else -> {
                // Covers mode 6 from the companion as well as any unlisted mode, all inflating the
                // same three-child layout.
                val view = layoutInflater.inflate(NPFog.d(2071641822), viewGroup, false)
                var missingId = 2131361985
                val errorIcon = ViewBindings.findChildViewById<MaterialButton>(view, 2131361985)
                if (errorIcon != null) {
                    missingId = 2131361987
                    val overlayLayout = ViewBindings.findChildViewById<MaterialButton>(view, 2131361987)
                    if (overlayLayout != null) {
                        missingId = 2131362848
                        val supportingText = ViewBindings.findChildViewById<TextView>(view, 2131362848)
                        if (supportingText != null) {
                            // All three children are required; a missing one falls through to the
                            // named exception below.
                            return MessageButtonsBinding(view as ConstraintLayout, errorIcon, overlayLayout, supportingText)
                        }
                    }
                }
                val missingIdName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + missingIdName)
            }
        }
    }
}
