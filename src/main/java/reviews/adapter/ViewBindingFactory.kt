/*
 * Creates a view binding for one of five row layouts, chosen by the creator code of the shared
 * companion instance that is invoked with an inflater and a parent. Codes 0 to 2 hand off to the
 * inflate methods of existing binding classes. Code 3 and any other code inflate a layout by hand,
 * then look up each required child in a fixed order. When every child is present the views are
 * wrapped in a SectionItemBinding or MediaItemBinding. The first missing child stops the lookup,
 * and its resource name is reported in a NullPointerException.
 */
package reviews.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.card.MaterialCardView

import np.NPFog

import ru.zenvavo.ui.widgets.FormattingView

import app.ui.binding.LoadingBinding
import app.ui.binding.LoadingIndicatorBinding
import app.ui.binding.MediaItemBinding
import app.ui.binding.SectionItemBinding
import app.ui.binding.TextViewBinding

/**
 * The return type is Any because the branches yield unrelated binding classes, so callers must
 * cast to the binding they expect.
 */
internal class ViewBindingFactory(private val creator: Int) : Function2<LayoutInflater, ViewGroup, Any> {

    override fun invoke(layoutInflater: LayoutInflater, parent: ViewGroup): Any =
        when (creator) {
            // Codes 0 to 2 rely entirely on the binding classes' own inflate methods, so this
            // class adds no checks for them.
            0 -> LoadingBinding.inflate(layoutInflater, parent)
            1 -> LoadingIndicatorBinding.inflate(layoutInflater, parent)
            2 -> TextViewBinding.inflate(layoutInflater, parent)
            // Inflating with attachToRoot false lets the parent supply layout params while leaving
            // the view unattached, as an adapter row needs.
            3 -> layoutInflater.inflate(NPFog.d(2071641788), parent, false).let { view ->
                // id holds the first required view that could not be found
                var id = 2131362250
                // findChildViewById returns null when no child of the root carries the id, and
                // that null is what the nesting below tests.
                val matchedAppearance = androidx.viewbinding.ViewBindings.findChildViewById<FormattingView>(view, id)
                // Each lookup runs only after the previous one succeeded. For example, if the
                // first two succeed and the TextView is missing, id still holds the third id when
                // the throw is reached.
                if (matchedAppearance != null) {
                    id = 2131362283
                    val tvStatus = androidx.viewbinding.ViewBindings.findChildViewById<GridLayout>(view, id)
                    if (tvStatus != null) {
                        id = 2131362973
                        val tvStatuses = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id)
                        if (tvStatuses != null) {
                            // The root is cast to LinearLayout, so a layout with another root type
                            // fails with ClassCastException instead of the missing-view error.
                            return@let SectionItemBinding(
                                view as LinearLayout,
                                matchedAppearance,
                                tvStatus,
                                tvStatuses,
                            )
                        }
                    }
                }
                // Reached only after a miss, because every full success returns from the let
                // block. getResourceName turns the id into its qualified name and itself throws
                // Resources.NotFoundException for an unknown id.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            }

            else -> layoutInflater.inflate(NPFog.d(2071641791), parent, false).let { view ->
                // id holds the first required view that could not be found
                var id = 2131362315
                // The media row requires twelve children, checked in the same first-miss order as
                // the section row.
                val background = androidx.viewbinding.ViewBindings.findChildViewById<ImageView>(view, id)
                if (background != null) {
                    id = 2131362331
                    val bg = androidx.viewbinding.ViewBindings.findChildViewById<ImageView>(view, id)
                    if (bg != null) {
                        id = 2131362345
                        // This and the next two ImageView lookups only check presence. The found
                        // views are not passed to MediaItemBinding, yet a miss still throws.
                        if ((androidx.viewbinding.ViewBindings.findChildViewById<ImageView>(view, id)) != null) {
                            id = 2131362346
                            if ((androidx.viewbinding.ViewBindings.findChildViewById<ImageView>(view, id)) != null) {
                                id = 2131362347
                                if ((androidx.viewbinding.ViewBindings.findChildViewById<ImageView>(view, id)) != null) {
                                    id = 2131362895
                                    val position = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id)
                                    if (position != null) {
                                        id = 2131362897
                                        val icon = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id)
                                        if (icon != null) {
                                            id = 2131362906
                                            val ads = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id)
                                            if (ads != null) {
                                                // The same id is also required in the section
                                                // layout, though each branch looks it up in its own
                                                // inflated view.
                                                id = 2131362973
                                                val description = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id)
                                                if (description != null) {
                                                    id = 2131362979
                                                    val path = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id)
                                                    if (path != null) {
                                                        id = 2131362987
                                                        val deviceIdentifier =
                                                            androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id)
                                                        if (deviceIdentifier != null) {
                                                            id = 2131362989
                                                            val user = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id)
                                                            if (user != null) {
                                                                // The root must be a MaterialCardView, and the
                                                                // constructor arguments follow the lookup order,
                                                                // skipping the three presence-only images.
                                                                return@let MediaItemBinding(
                                                                    view as MaterialCardView,
                                                                    background,
                                                                    bg,
                                                                    position,
                                                                    icon,
                                                                    ads,
                                                                    description,
                                                                    path,
                                                                    deviceIdentifier,
                                                                    user,
                                                                )
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // This is the same failure path as the section branch, with id naming the first
                // required child that was absent.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            }
        }

    /**
     * Shared instances, one per creator code. INFO's code 4 reaches the else branch, which any
     * code above 3 would also take.
     */
    companion object {

        val TEXT = ViewBindingFactory(creator = 0)

        val PROGRESS = ViewBindingFactory(creator = 1)

        val SPINNER = ViewBindingFactory(creator = 2)

        /**
         * REVIEW yields a SectionItemBinding and INFO a MediaItemBinding, so callers cast by
         * instance rather than by binding name.
         */
        val REVIEW = ViewBindingFactory(creator = 3)

        val INFO = ViewBindingFactory(creator = 4)
    }
}
