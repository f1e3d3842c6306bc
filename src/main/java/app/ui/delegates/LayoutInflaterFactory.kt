/*
 * Creates the view binding for one row kind, chosen by the type given at construction, from a
 * LayoutInflater and the parent group. Most types hand off to the binding class's own inflate.
 * Type 2 inflates its layout directly and binds each child by hand, failing as soon as a required
 * child is absent.
 */
package app.ui.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.AvatarItemBinding
import app.ui.binding.CoverCardBinding
import app.ui.binding.CoverItemBinding
import app.ui.binding.EmptyBinding
import app.ui.binding.HeaderBinding
import app.ui.binding.LoadingBinding
import app.ui.binding.LoadingIndicatorBinding
import app.ui.binding.ProgressCardBinding2
import app.ui.binding.SearchCardBinding
import app.ui.binding.TextViewBinding
import com.google.android.material.card.MaterialCardView
import np.NPFog
import ru.zenvavo.ui.widgets.IconWithBadgeView

class LayoutInflaterFactory(
    private val type: Int
): Function2<LayoutInflater, ViewGroup, Any> {

    /**
     * These are shared instances, one for each type from 0 to 10; ContentDelegateSet refers to
     * these instead of constructing new ones.
     */
    companion object {
        val inflater0 = LayoutInflaterFactory(0)
        val inflater1 = LayoutInflaterFactory(1)
        val inflater2 = LayoutInflaterFactory(2)
        val inflater3 = LayoutInflaterFactory(3)
        val inflater4 = LayoutInflaterFactory(4)
        val inflater5 = LayoutInflaterFactory(5)
        val inflater6 = LayoutInflaterFactory(6)
        val inflater7 = LayoutInflaterFactory(7)
        val inflater8 = LayoutInflaterFactory(8)
        val inflater9 = LayoutInflaterFactory(9)
        val inflater10 = LayoutInflaterFactory(10)
    }

    /**
     * The result is typed Any because each branch returns a different binding class.
     */
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup): Any {
        return when (type) {
            0 -> CoverItemBinding.inflate(inflater, parent)
            1 -> EmptyBinding.inflate(inflater, parent)
            2 -> {
                // With attachToRoot false, the view is returned unattached while the parent still
                // supplies its layout params, which is what list rows need.
                val view = inflater.inflate(NPFog.d(2071641823), parent, false)
                // Id of the last child looked up, reported when that child is missing
                var id = 2131362046
                // Children are looked up in a fixed order, and id is set before each lookup. When
                // a lookup fails, id therefore names the child that was missing.
                val cardView = androidx.viewbinding.ViewBindings.findChildViewById<MaterialCardView>(view, id)
                if (cardView != null) {
                    id = 2131362338
                    val iconView = androidx.viewbinding.ViewBindings.findChildViewById<IconWithBadgeView>(view, id)
                    if (iconView != null) {
                        id = 2131362848
                        val textView1 = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id)
                        if (textView1 != null) {
                            id = 2131362891
                            val textView2 = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id)
                            if (textView2 != null) {
                                id = 2131362892
                                val textView3 = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id)
                                if (textView3 != null) {
                                    id = 2131362963
                                    val textView4 = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id)
                                    if (textView4 != null) {
                                        id = 2131362964
                                        val textView5 = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id)
                                        if (textView5 != null) {
                                            // A HeaderBinding is built only when all seven
                                            // children are found. A root that is not a
                                            // ConstraintLayout makes the cast throw
                                            // ClassCastException.
                                            return HeaderBinding(view as ConstraintLayout, cardView, iconView, textView1, textView2, textView3, textView4, textView5)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // This line is reached only after a null lookup. getResourceName turns the id into
                // a readable name for the message and itself throws Resources.NotFoundException if
                // the id has no name.
                throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
            }

            3 -> TextViewBinding.inflate(inflater, parent)
            4 -> LoadingBinding.inflate(inflater, parent)
            5 -> LoadingIndicatorBinding.inflate(inflater, parent)
            6 -> CoverCardBinding.inflate(inflater, parent)
            7 -> AvatarItemBinding.inflate(inflater, parent)
            8 -> SearchCardBinding.inflate(inflater, parent)
            // Type 9 builds the same AvatarItemBinding as type 7. Every type above 9 falls through
            // to ProgressCardBinding2.
            9 -> AvatarItemBinding.inflate(inflater, parent)
            else -> ProgressCardBinding2.inflate(inflater, parent)
        }
    }
}
