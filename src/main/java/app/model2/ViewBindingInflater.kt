/*
 * Builds a view binding for a list row chosen by type, from a LayoutInflater and the parent
 * ViewGroup. Some types delegate to the binding class's own inflate. The others inflate a layout
 * without attaching it and then look up each required child by id in a fixed order. The first
 * missing child stops the lookups, and an exception names that child's resource, so a layout
 * lacking one of these ids never yields a half-filled binding. The companion keeps one instance
 * for each type from 0 to 14.
 */
package app.model2

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ButtonLabelBinding
import app.ui.binding.ButtonRowBinding
import app.ui.binding.ChipGroupBinding
import app.ui.binding.DetailHeaderBinding
import app.ui.binding.ExpandableTextBinding
import app.ui.binding.ExpandedCardBinding
import app.ui.binding.ItemBindingPeople
import app.ui.binding.ItemBindingRating
import app.ui.binding.LoadingBinding
import app.ui.binding.LoadingIndicatorBinding
import app.ui.binding.MaterialCardBinding
import app.ui.binding.SettingsScreenBinding
import app.ui.binding.SimpleButtonBinding
import app.ui.binding.TwoPanelBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import np.NPFog
import ru.zenvavo.ui.widgets.LibChipGroup
import ru.zenvavo.ui.widgets.NonScrollingTextView

class ViewBindingInflater(private val type: Int) : Function2<Any, Any, Any> {

    /**
     * The first argument must be a LayoutInflater and the second a ViewGroup; any other argument
     * makes these casts throw ClassCastException.
     */
    override fun invoke(p1: Any, p2: Any): Any {
        val inflater = p1 as LayoutInflater
        val parent = p2 as ViewGroup
        // Each branch either returns from inside its checks or ends at a throw, so no branch
        // yields null.
        return when (type) {
            0 -> {
                // Passing false for attachToRoot makes inflate return the layout's own root, with
                // parent used only to build its layout params; the root casts below rely on
                // getting that root.
                val view = inflater.inflate(NPFog.d(2071641837), parent, false)
                // Id of the required child view that is checked last, reported when it is missing
                var missingId = 2131361989
                // Each lookup searches the inflated view for the id and returns null when it is
                // absent, which the nested checks turn into the exception below.
                val button = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131361989)
                if (button != null) {
                    // missingId moves forward just before each lookup, so when a lookup fails it
                    // still holds the id that was not found: with the button present but no chip
                    // group, the message names 2131362110.
                    missingId = 2131362110
                    val chipGroup = androidx.viewbinding.ViewBindings.findChildViewById<LibChipGroup>(view, 2131362110)
                    if (chipGroup != null) {
                        missingId = 2131362848
                        val textView = androidx.viewbinding.ViewBindings.findChildViewById<NonScrollingTextView>(view, 2131362848)
                        if (textView != null) {
                            // The root must be a LinearLayout, or this cast throws even when every
                            // child was found.
                            return ExpandableTextBinding(view as LinearLayout, button, chipGroup, textView)
                        }
                    }
                }
                // Reached only when a lookup returned null; getResourceName turns the id into its
                // package:type/name string for the message.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            // Type 1 requires five LinearLayout children and one TextView before it builds
            // ItemBindingPeople.
            1 -> {
                val view = inflater.inflate(NPFog.d(2071641844), parent, false)
                var missingId = 2131362396
                val layout = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362396)
                if (layout != null) {
                    missingId = 2131362418
                    val layout1 = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362418)
                    if (layout1 != null) {
                        missingId = 2131362428
                        val layout2 = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362428)
                        if (layout2 != null) {
                            missingId = 2131362434
                            val layout3 = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362434)
                            if (layout3 != null) {
                                missingId = 2131362448
                                // This child must exist, but it is only tested for presence and is
                                // not passed into the binding.
                                if (androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362448) != null) {
                                    missingId = 2131362973
                                    val textView = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362973)
                                    if (textView != null) {
                                        return ItemBindingPeople(view as LinearLayout, layout, layout1, layout2,
                                            layout3, textView)
                                    }
                                }
                            }
                        }
                    }
                }
                // This is the same failure path as type 0: only the first missing id is reported,
                // even if several are absent.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            // Type 2 has a single required child, so it throws directly instead of tracking
            // missingId.
            2 -> {
                val view = inflater.inflate(NPFog.d(2071641783), parent, false)
                val button = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131362026)
                if (button == null) {
                    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362026))
                }
                // The branch's last expression is its result, and the root must be a FrameLayout.
                SimpleButtonBinding(view as FrameLayout, button)
            }
            // Type 3 needs a chip group and then a text view; if the chip group is missing, the
            // text view is never looked up.
            3 -> {
                val view = inflater.inflate(NPFog.d(2071641820), parent, false)
                var missingId = 2131362109
                val chipGroup = androidx.viewbinding.ViewBindings.findChildViewById<LibChipGroup>(view, 2131362109)
                if (chipGroup != null) {
                    missingId = 2131362973
                    val textView = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362973)
                    if (textView != null) {
                        // ChipGroupBinding takes the ConstraintLayout root, then the two children
                        // in lookup order.
                        return ChipGroupBinding(view as ConstraintLayout, chipGroup, textView)
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            // Types 4, 6 to 9, 12, 13 and everything in the else branch delegate to the binding
            // class's own inflate, with the same inflater and parent.
            4 -> DetailHeaderBinding.inflate(inflater, parent)
            // Type 5 requires one LinearLayout and one TextView under a LinearLayout root.
            5 -> {
                val view = inflater.inflate(NPFog.d(2071641834), parent, false)
                var missingId = 2131362472
                val layout = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362472)
                if (layout != null) {
                    missingId = 2131362973
                    val textView = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362973)
                    if (textView != null) {
                        return TwoPanelBinding(view as LinearLayout, layout, textView)
                    }
                }
                // A missing LinearLayout leaves missingId at 2131362472, so the message names it
                // without searching for the text view.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            6 -> LoadingBinding.inflate(inflater, parent)
            7 -> ExpandedCardBinding.inflate(inflater, parent)
            // Types 7 and 8 both build an ExpandedCardBinding.
            8 -> ExpandedCardBinding.inflate(inflater, parent)
            9 -> SettingsScreenBinding.inflate(inflater, parent)
            // Type 10 checks six children in order, ending with three TextViews, and its root must
            // be a MaterialCardView.
            10 -> {
                val view = inflater.inflate(NPFog.d(2071641781), parent, false)
                var missingId = 2131362075
                val cardView = androidx.viewbinding.ViewBindings.findChildViewById<MaterialCardView>(view, 2131362075)
                if (cardView != null) {
                    missingId = 2131362315
                    val imageView = androidx.viewbinding.ViewBindings.findChildViewById<ShapeableImageView>(view, 2131362315)
                    if (imageView != null) {
                        missingId = 2131362498
                        val layout = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362498)
                        if (layout != null) {
                            missingId = 2131362848
                            val textView = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362848)
                            if (textView != null) {
                                missingId = 2131362933
                                val textView1 = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362933)
                                if (textView1 != null) {
                                    missingId = 2131362955
                                    val textView2 = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362955)
                                    if (textView2 != null) {
                                        // The root is passed alongside cardView, which is a
                                        // separate MaterialCardView child found by id.
                                        return ButtonRowBinding(view as MaterialCardView, cardView, imageView,
                                            layout, textView, textView1, textView2)
                                    }
                                }
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            // Type 11 requires seven LinearLayout children and three TextViews, the most lookups
            // of any type here.
            11 -> {
                val view = inflater.inflate(NPFog.d(2071641778), parent, false)
                var missingId = 2131362396
                val layout = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362396)
                if (layout != null) {
                    missingId = 2131362418
                    val layout1 = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362418)
                    if (layout1 != null) {
                        missingId = 2131362428
                        val layout2 = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362428)
                        if (layout2 != null) {
                            missingId = 2131362434
                            val layout3 = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362434)
                            if (layout3 != null) {
                                missingId = 2131362446
                                val layout4 = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362446)
                                if (layout4 != null) {
                                    missingId = 2131362448
                                    // As in type 1, this child is checked for presence only and is
                                    // left out of ItemBindingRating.
                                    if (androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362448) != null) {
                                        missingId = 2131362459
                                        val layout5 = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362459)
                                        if (layout5 != null) {
                                            missingId = 2131362891
                                            val textView = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362891)
                                            if (textView != null) {
                                                missingId = 2131362944
                                                val textView1 = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362944)
                                                if (textView1 != null) {
                                                    missingId = 2131362983
                                                    val textView2 = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362983)
                                                    if (textView2 != null) {
                                                        // The binding holds six of the seven LinearLayouts
                                                        // and the three TextViews, in lookup order.
                                                        return ItemBindingRating(view as LinearLayout, layout, layout1,
                                                            layout2, layout3, layout4, layout5, textView, textView1,
                                                            textView2)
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
                // With ten required lookups, the message names whichever failed first; for
                // example, a missing 2131362446 stops the search before the last five ids are
                // looked up.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            // Any type outside 0 to 13 falls to MaterialCardBinding, so binderFactory14 and any
            // negative type share this result.
            12 -> ButtonLabelBinding.inflate(inflater, parent)
            13 -> LoadingIndicatorBinding.inflate(inflater, parent)
            else -> MaterialCardBinding.inflate(inflater, parent)
        }
    }

    companion object {
        val binderFactory0 = ViewBindingInflater(0)
        val binderFactory1 = ViewBindingInflater(1)
        val binderFactory2 = ViewBindingInflater(2)
        val binderFactory3 = ViewBindingInflater(3)
        val binderFactory4 = ViewBindingInflater(4)
        val binderFactory5 = ViewBindingInflater(5)
        val binderFactory6 = ViewBindingInflater(6)
        val binderFactory7 = ViewBindingInflater(7)
        val binderFactory8 = ViewBindingInflater(8)
        val binderFactory9 = ViewBindingInflater(9)
        val binderFactory10 = ViewBindingInflater(10)
        val binderFactory11 = ViewBindingInflater(11)
        val binderFactory12 = ViewBindingInflater(12)
        val binderFactory13 = ViewBindingInflater(13)
        val binderFactory14 = ViewBindingInflater(14)
    }

}
