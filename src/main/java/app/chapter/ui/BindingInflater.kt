/*
 * Creates the view binding for one kind of list row, choosing the layout by the integer type fixed
 * at construction. A caller invokes an instance with a LayoutInflater and the parent ViewGroup and
 * gets the binding back typed as Any, so it must cast the result to the binding class for that
 * type. Most types hand off to a binding class's own inflate. Types 3 and 6 inflate their layout
 * here and look up every child by id, throwing a NullPointerException that names the first view
 * not found. The companion keeps one ready instance for each type from 0 to 11.
 */
package app.chapter.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ArticleItemBinding
import app.ui.binding.ButtonBinding2
import app.ui.binding.ChapterBinding
import app.ui.binding.DetailPanelBinding
import app.ui.binding.FlexButtonBinding
import app.ui.binding.LoadingBinding
import app.ui.binding.ProgressButtonBinding
import app.ui.binding.ScalingListBinding
import app.ui.binding.SingleButtonBinding
import app.ui.binding.TextViewBinding
import app.ui.binding.TwoButtonBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import np.NPFog
import ru.zenvavo.R
import ru.zenvavo.ui.reader.viewer.pager.PagerScrollView

/**
 * The type is the only state, so one instance can serve every row of its kind and be shared. Types
 * 0 and 9 give the same binding class, and type 11 or any value outside 0–10 falls to the else
 * branch, so an unknown type still inflates a row instead of failing.
 */
class BindingInflater(private val type: Int) :
    Function2<LayoutInflater, ViewGroup, Any?> {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup): Any {
        return when (type) {
            0 -> TextViewBinding.inflate(inflater, parent)
            1 -> FlexButtonBinding.inflate(inflater, parent)
            2 -> DetailPanelBinding.inflate(inflater, parent)
            3 -> {
                // Passing false for attachToRoot lets the parent supply layout parameters while
                // the caller adds the view itself. The lookups below run in a fixed order
                // (button_start, button_end, text, summary), so when several views are missing
                // only the first one in that order is reported.
                val rootView = inflater.inflate(NPFog.d(2071641779), parent, false)
                val btnStart = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(rootView, R.id.button_start)
                if (btnStart != null) {
                    val btnEnd = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(rootView, R.id.button_end)
                    if (btnEnd != null) {
                        val tvTitle = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(rootView, R.id.text)
                        if (tvTitle != null) {
                            val tvSummary = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(rootView, R.id.summary)
                            if (tvSummary != null) {
                                // The four views go to TwoButtonBinding in constructor order. The
                                // root must be a LinearLayout: a layout with another root class
                                // passes every lookup and then fails here with ClassCastException,
                                // not with the missing-view message.
                                return TwoButtonBinding(
                                    rootView as LinearLayout, btnStart, btnEnd, tvTitle, tvSummary
                                )
                            }
                            // The message ends with the full resource name of the missing id,
                            // resolved through the root's Resources. If the resources do not know
                            // the id, getResourceName throws Resources.NotFoundException instead
                            // of this exception being raised.
                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.summary)))
                        }
                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.text)))
                    }
                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.button_end)))
                }
                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.button_start)))
            }

            4 -> LoadingBinding.inflate(inflater, parent)
            5 -> SingleButtonBinding.inflate(inflater, parent)
            6 -> {
                // Same pattern as type 3 on a larger scale: seventeen lookups run in order from
                // card_footer_root inward, and the first one that returns null decides which id
                // the exception names. Fourteen of the found views are kept in the binding.
                val rootView = inflater.inflate(NPFog.d(2071641848), parent, false)
                val footerRoot = androidx.viewbinding.ViewBindings.findChildViewById<MaterialCardView>(rootView, R.id.card_footer_root)
                if (footerRoot != null) {
                    val footerLayout = androidx.viewbinding.ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.footer_layout)
                    if (footerLayout != null) {
                        val footerContent = androidx.viewbinding.ViewBindings.findChildViewById<FrameLayout>(rootView, R.id.footer_content)
                        if (footerContent != null) {
                            val footerIconBody = androidx.viewbinding.ViewBindings.findChildViewById<ImageView>(rootView, R.id.footer_icon_body)
                            if (footerIconBody != null) {
                                // footer_icon_left is only tested for presence and is not passed
                                // to ChapterBinding. Removing it from the layout therefore makes
                                // inflation throw even though no binding field refers to it.
                                if (androidx.viewbinding.ViewBindings.findChildViewById<ImageView>(rootView, R.id.footer_icon_left) != null) {
                                    val footerLayoutContent = androidx.viewbinding.ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.footer_layout_content)
                                    if (footerLayoutContent != null) {
                                        val footerStartLayout = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.footer_start_layout)
                                        if (footerStartLayout != null) {
                                            val footerStartLayoutInner = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.footer_start_layout_inner)
                                            if (footerStartLayoutInner != null) {
                                                // footer_start_layout_inner_sub is likewise required
                                                // but not stored in the binding.
                                                if (androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.footer_start_layout_inner_sub) != null) {
                                                    // The id looked up here is
                                                    // footer_start_layout_parent; whatever the local
                                                    // name suggests, this view is the one handed to
                                                    // ChapterBinding after footerStartLayoutInner.
                                                    val footerStartLayoutInnerParent = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.footer_start_layout_parent)
                                                    if (footerStartLayoutInnerParent != null) {
                                                        val articleFooterHorizontal = androidx.viewbinding.ViewBindings.findChildViewById<PagerScrollView>(rootView, R.id.footer_horizontal_scroll)
                                                        if (articleFooterHorizontal != null) {
                                                            // From here the ids are numeric literals rather than
                                                            // R.id references. This first one is only checked
                                                            // for presence; the five after it are stored.
                                                            if (androidx.viewbinding.ViewBindings.findChildViewById<TextView>(rootView, 2131362859) != null) {
                                                                val footerTitle = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(rootView, 2131362903)
                                                                if (footerTitle != null) {
                                                                    val footerSubtitle = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(rootView, 2131362923)
                                                                    if (footerSubtitle != null) {
                                                                        val footerSubtitle2 = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(rootView, 2131362925)
                                                                        if (footerSubtitle2 != null) {
                                                                            val footerSubtitle3 = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(rootView, 2131362936)
                                                                            if (footerSubtitle3 != null) {
                                                                                val footerSubtitle4 = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(rootView, 2131362971)
                                                                                if (footerSubtitle4 != null) {
                                                                                    // ChapterBinding takes its views by position, so
                                                                                    // this argument order must match its constructor
                                                                                    // exactly. The root must be a FrameLayout or the
                                                                                    // cast throws ClassCastException after all lookups
                                                                                    // have passed.
                                                                                    return ChapterBinding(
                                                                                        rootView as FrameLayout, footerRoot, footerLayout, footerContent, footerIconBody, footerLayoutContent, footerStartLayout, footerStartLayoutInner, footerStartLayoutInnerParent, articleFooterHorizontal, footerTitle, footerSubtitle, footerSubtitle2, footerSubtitle3, footerSubtitle4
                                                                                    )
                                                                                }
                                                                                // Each throw below answers the lookup that opens the
                                                                                // block it closes, so reading them upward gives the
                                                                                // same order as the lookups themselves.
                                                                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(2131362971)))
                                                                            }
                                                                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(2131362936)))
                                                                        }
                                                                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(2131362925)))
                                                                    }
                                                                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(2131362923)))
                                                                }
                                                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(2131362903)))
                                                            }
                                                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(2131362859)))
                                                        }
                                                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.footer_horizontal_scroll)))
                                                    }
                                                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.footer_start_layout_parent)))
                                                }
                                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.footer_start_layout_inner_sub)))
                                            }
                                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.footer_start_layout_inner)))
                                        }
                                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.footer_start_layout)))
                                    }
                                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.footer_layout_content)))
                                }
                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.footer_icon_left)))
                            }
                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.footer_icon_body)))
                        }
                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.footer_content)))
                    }
                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.footer_layout)))
                }
                // Reached only when the outermost card is missing. Every other throw names a later
                // id, so the id in the message shows how far into this chain the layout matched.
                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.card_footer_root)))
            }

            7 -> ButtonBinding2.inflate(inflater, parent)
            8 -> ScalingListBinding.inflate(inflater, parent)
            // Type 9 repeats type 0 and yields the same TextViewBinding.
            9 -> TextViewBinding.inflate(inflater, parent)
            // Type 10 yields ProgressButtonBinding, the class ItemBinder.bindLoadingState casts
            // to. The else branch after it takes 11 and every value not listed.
            10 -> ProgressButtonBinding.inflate(inflater, parent)
            else -> ArticleItemBinding.inflate(inflater, parent)
        }
    }

    companion object {
        @JvmField
        val inflater0 = BindingInflater(0)
        @JvmField
        val inflater1 = BindingInflater(1)
        @JvmField
        val inflater2 = BindingInflater(2)
        @JvmField
        val inflater3 = BindingInflater(3)
        @JvmField
        val inflater4 = BindingInflater(4)
        @JvmField
        val inflater5 = BindingInflater(5)
        @JvmField
        val inflater6 = BindingInflater(6)
        @JvmField
        val inflater7 = BindingInflater(7)
        @JvmField
        val inflater8 = BindingInflater(8)
        @JvmField
        val inflater9 = BindingInflater(9)
        @JvmField
        val inflater10 = BindingInflater(10)
        @JvmField
        val inflater11 = BindingInflater(11)
    }
}
