/*
 * Builds view bindings for list rows from a layout inflater and a parent group, with the kind
 * chosen at construction selecting the layout. Kinds 0 and 2 inflate a layout by hand and look up
 * each child by id, returning ButtonsBinding or ActionBinding. Kinds 1, 3, 4 and 5 call the
 * inflate of EmptyBinding, TextViewBinding, LoadingBinding and LoadingIndicatorBinding, and any
 * other kind calls SearchCardBinding's inflate. The result is typed Any, so callers cast it to the
 * binding they expect.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import ru.zenvavo.ui.widgets.NonScrollingTextView
import app.ui.binding.EmptyBinding
import app.ui.binding.TextViewBinding
import app.ui.binding.LoadingBinding
import app.ui.binding.SearchCardBinding
import app.ui.binding.LoadingIndicatorBinding
import app.ui.binding.ActionBinding
import app.ui.binding.ButtonsBinding
import np.NPFog

/**
 * The shared instances in the companion cover kinds 0 to 6; a new instance with any kind outside
 * 0–5 behaves like SearchCardLayout.
 */
class ViewBindingFactory(private val kind: Int) : (LayoutInflater, ViewGroup) -> Any {
    companion object {
        @JvmField
        val ButtonsLayout = ViewBindingFactory(0)
        @JvmField
        val EmptyLayout = ViewBindingFactory(1)
        @JvmField
        val ActionLayout = ViewBindingFactory(2)
        @JvmField
        val TextLayout = ViewBindingFactory(3)
        @JvmField
        val LoadingLayout = ViewBindingFactory(4)
        @JvmField
        val LoadingIndicatorLayout = ViewBindingFactory(5)
        @JvmField
        val SearchCardLayout = ViewBindingFactory(6)
    }

    override fun invoke(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup
    ): Any = when (kind) {
        // Inflates the layout and binds its child views, failing on the first missing id
        0 -> run {
            // Inflates without attaching to viewGroup, so the root gets layout params from the
            // parent but must be added to a parent by whoever receives it.
            val child: View = layoutInflater.inflate(NPFog.d(2071641768), viewGroup, false)
            // id always holds the id of the lookup being tried, so when a lookup returns null and
            // the nesting falls through, the exception below names exactly that view. For example,
            // if the first two buttons are found but the third is not, id is still 2131362023 at
            // the throw.
            var id = 2131361972
            val button1: MaterialButton? = androidx.viewbinding.ViewBindings.findChildViewById(child, id)
            if (button1 != null) {
                id = 2131361989
                val button2: MaterialButton? = androidx.viewbinding.ViewBindings.findChildViewById(child, id)
                if (button2 != null) {
                    id = 2131362023
                    val button3: MaterialButton? = androidx.viewbinding.ViewBindings.findChildViewById(child, id)
                    if (button3 != null) {
                        id = 2131362127
                        val folder: ConstraintLayout? = androidx.viewbinding.ViewBindings.findChildViewById(child, id)
                        if (folder != null) {
                            id = 2131362269
                            val frame: FrameLayout? = androidx.viewbinding.ViewBindings.findChildViewById(child, id)
                            if (frame != null) {
                                id = 2131362315
                                val image: ShapeableImageView? = androidx.viewbinding.ViewBindings.findChildViewById(child, id)
                                if (image != null) {
                                    // The root itself is the first argument to ButtonsBinding, so
                                    // the layout's root must be a LinearLayout, or this cast
                                    // throws ClassCastException instead of the missing-view error.
                                    val linear1: LinearLayout = child as LinearLayout
                                    id = 2131362474
                                    val linear2: LinearLayout? = androidx.viewbinding.ViewBindings.findChildViewById(child, id)
                                    if (linear2 != null) {
                                        id = 2131362519
                                        val linear3: LinearLayout? = androidx.viewbinding.ViewBindings.findChildViewById(child, id)
                                        if (linear3 != null) {
                                            id = 2131362886
                                            // findChildViewById hands back the view as the
                                            // declared type, so text1 must really be a
                                            // NonScrollingTextView, while the later text ids only
                                            // need to be TextViews.
                                            val text1: NonScrollingTextView? = androidx.viewbinding.ViewBindings.findChildViewById(child, id)
                                            if (text1 != null) {
                                                id = 2131362895
                                                val text2: TextView? = androidx.viewbinding.ViewBindings.findChildViewById(child, id)
                                                if (text2 != null) {
                                                    id = 2131362947
                                                    val text3: TextView? = androidx.viewbinding.ViewBindings.findChildViewById(child, id)
                                                    if (text3 != null) {
                                                        id = 2131362984
                                                        val text4: TextView? = androidx.viewbinding.ViewBindings.findChildViewById(child, id)
                                                        if (text4 != null) {
                                                            id = 2131362989
                                                            val text5: TextView? = androidx.viewbinding.ViewBindings.findChildViewById(child, id)
                                                            if (text5 != null) {
                                                                // This is reached only when every lookup in the
                                                                // chain has returned a view.
                                                                return@run ButtonsBinding(
                                                                    linear1,
                                                                    button1,
                                                                    button2,
                                                                    button3,
                                                                    frame,
                                                                    image,
                                                                    linear3,
                                                                    text1,
                                                                    text2,
                                                                    text3,
                                                                    text4,
                                                                    text5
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
            }
            // Any null lookup leaves the nested ifs and lands here; getResourceName turns the
            // numeric id into its resource name for the message.
            throw NullPointerException(
                "Missing required view with ID: " + child.resources.getResourceName(id)
            )
        }
        // Kinds 1, 3, 4, 5 and the default leave inflation and child lookup to the binding class's
        // own inflate, which also receives the parent group.
        1 -> EmptyBinding.inflate(layoutInflater, viewGroup)
        2 -> run {
            // Follows the same scheme as kind 0 with a shorter chain: two buttons, an inner
            // LinearLayout and a text view. The root is again cast to LinearLayout and passed
            // first to ActionBinding.
            val child: View = layoutInflater.inflate(NPFog.d(2071641769), viewGroup, false)
            // As in kind 0, id tracks the current lookup so that the error names the first missing
            // view.
            var id = 2131362036
            val button1: MaterialButton? = androidx.viewbinding.ViewBindings.findChildViewById(child, id)
            if (button1 != null) {
                id = 2131362049
                val button2: MaterialButton? = androidx.viewbinding.ViewBindings.findChildViewById(child, id)
                if (button2 != null) {
                    id = 2131362453
                    val linear: LinearLayout? = androidx.viewbinding.ViewBindings.findChildViewById(child, id)
                    if (linear != null) {
                        val linear2: LinearLayout = child as LinearLayout
                        id = 2131362891
                        val text: TextView? = androidx.viewbinding.ViewBindings.findChildViewById(child, id)
                        if (text != null) {
                            return@run ActionBinding(linear2, button1, button2, linear, text)
                        }
                    }
                }
            }
            throw NullPointerException(
                "Missing required view with ID: " + child.resources.getResourceName(id)
            )
        }
        3 -> TextViewBinding.inflate(layoutInflater, viewGroup)
        4 -> LoadingBinding.inflate(layoutInflater, viewGroup)
        5 -> LoadingIndicatorBinding.inflate(layoutInflater, viewGroup)
        else -> SearchCardBinding.inflate(layoutInflater, viewGroup)
    }
}
