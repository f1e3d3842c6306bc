/*
 * Builds the binding for one of three list row layouts from a LayoutInflater and a parent,
 * choosing the layout by the type fixed at construction. The companion holds one shared instance
 * per type: CARD_FACTORY (0) wraps an inflated MaterialCardView and five of its children in an
 * ItemBindingNotify, ICON_FACTORY (1) hands off to TextViewBinding.inflate and TEXT_FACTORY (2) to
 * LoadingBinding.inflate. ChapterAdapter passes ICON_FACTORY and TEXT_FACTORY to its delegates as
 * their inflation step, and every call returns the binding typed only as Any.
 */
package app.reader.branches

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import np.NPFog
import ru.zenvavo.ui.widgets.IconWithBadgeView
import app.ui.binding.TextViewBinding
import app.ui.binding.LoadingBinding
import app.ui.binding.ItemBindingNotify
import kotlin.jvm.internal.Lambda

/**
 * arity goes to Lambda unchanged; every companion instance passes 2, which matches the two
 * arguments of Function2.
 */
class BindingInflater(arity: Int, val type: Int) : Lambda<Any>(arity), Function2<LayoutInflater, ViewGroup, Any> {
    companion object {
        val CARD_FACTORY: BindingInflater = BindingInflater(2, 0)
        val ICON_FACTORY: BindingInflater = BindingInflater(2, 1)
        val TEXT_FACTORY: BindingInflater = BindingInflater(2, 2)
    }

    // child views are looked up by their raw view ids
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup): Any = when (type) {
        0 -> {
            // The root is cast, not checked, so a layout whose root is not a MaterialCardView
            // throws ClassCastException here; attachToRoot is false, so the row is not yet
            // attached to the parent.
            val inflate = MaterialCardView::class.java.cast(inflater.inflate(NPFog.d(2071641842), parent, false))

            // All five children are required: the first one missing throws NullPointerException
            // naming its resource, so no ItemBindingNotify is built with a child absent.
            val root =
                ItemBindingNotify(
                    inflate,
                    androidx.viewbinding.ViewBindings.findChildViewById<FrameLayout>(inflate, 2131362255)
                        ?: throw NullPointerException("Missing required view with ID: ${inflate.resources.getResourceName(2131362255)}"),

                    androidx.viewbinding.ViewBindings.findChildViewById<FrameLayout>(inflate, 2131362271)
                        ?: throw NullPointerException("Missing required view with ID: ${inflate.resources.getResourceName(2131362271)}"),

                    androidx.viewbinding.ViewBindings.findChildViewById<IconWithBadgeView>(inflate, 2131362338)
                        ?: throw NullPointerException("Missing required view with ID: ${inflate.resources.getResourceName(2131362338)}"),

                    androidx.viewbinding.ViewBindings.findChildViewById<CircularProgressIndicator>(inflate, 2131362672)
                        ?: throw NullPointerException("Missing required view with ID: ${inflate.resources.getResourceName(2131362672)}"),

                    androidx.viewbinding.ViewBindings.findChildViewById<TextView>(inflate, 2131362848)
                        ?: throw NullPointerException("Missing required view with ID: ${inflate.resources.getResourceName(2131362848)}")
                )
            root
        }

        // Any type other than 0 and 1 falls to LoadingBinding, so TEXT_FACTORY (2) and an unknown
        // type build the same binding.
        1 -> TextViewBinding.inflate(inflater, parent)
        else -> LoadingBinding.inflate(inflater, parent)
    }
}
