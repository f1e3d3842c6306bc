/*
 * Binds a delegate view holder for one of five row kinds, chosen by the viewType given at
 * construction. Each branch casts the holder's ViewBinding to the class that kind uses, styles it,
 * and wires clicks to the shared CommentActions through ButtonActionListener, ItemActionListener
 * or a LinkSpan. setLoading works only on holders bound by the fallback branch, the only one that
 * casts to ProgressButtonBinding.
 */
package app.feed.delegates

import android.content.res.ColorStateList
import android.graphics.Color
import android.support.v4.media.session.a_2
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.R
import app.adapters.BindingAction
import app.feed.delegates.TypedViewHolder as DelegateViewHolder
import app.comments3.CommentActions
import app.helpers.ThemeColors
import app.text.links.LinkTouchHandler
import app.ui.binding.ButtonBinding2 as ButtonBinding
import app.ui.binding.FlexButtonBinding
import app.ui.binding.ProgressButtonBinding
import app.ui.binding.SingleButtonBinding
import app.ui.binding.TextViewBinding

class ReviewDelegateBinder(
    private val viewType: Int,
    private val callback: CommentActions
) : (DelegateViewHolder<*>) -> Unit {

    /** The form its callers use (ServicesFactory, DelegateList): the callback first. */
    constructor(callback: CommentActions, viewType: Int) : this(viewType, callback)

    /**
     * Each call reassigns listeners, text and layout params, so rebinding a recycled holder
     * replaces earlier values rather than adding to them; a viewType paired with the wrong layout
     * fails at the cast.
     */
    override fun invoke(o: DelegateViewHolder<*>) {
        val holder: DelegateViewHolder<*> = o
        when (viewType) {
            REVIEW_TYPE -> {
                val b: TextViewBinding = holder.getBinding<ViewBinding>() as TextViewBinding
                b.contentText.gravity = Gravity.CENTER_HORIZONTAL
                b.contentText.textSize = 14f

                val d = a_2.u(28)
                val p = a_2.u(22)
                b.root.setPadding(d, a_2.u(28), d, p)
                b.root.setBackgroundColor(
                    ThemeColors.resolveColor(
                        holder.context(),
                        com.google.android.material.R.attr.colorSurfaceContainerLow
                    )
                )
                b.contentText.movementMethod = LinkTouchHandler
                b.contentText.setLinkTextColor(
                    ThemeColors.resolveColor(
                        holder.context(),
                        android.R.attr.textColorPrimary
                    )
                )
                // The text is the app name, a space, then the rules text; only the part after the
                // name carries the link.
                val spannable = SpannableStringBuilder()
                val appName = holder.getString(R.string.app_name)
                spannable.append(appName)
                // Taken after the name is appended, so with a six-letter name the span runs from
                // 6, the space, to the end.
                val start: Int = spannable.length
                spannable.append(" ")
                spannable.append(holder.getString(R.string.text_rules))
                // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge outside the link.
                spannable.setSpan(
                    LinkSpan(0, callback),
                    start,
                    spannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Freezes the builder into an immutable SpannedString before it is shown.
                b.contentText.text = SpannedString(spannable)
            }

            SELECT_DISCUSS_TYPE -> {
                val b: FlexButtonBinding = holder.getBinding<ViewBinding>() as FlexButtonBinding
                // Code 0 makes this button call refresh.
                b.button.setOnClickListener(ButtonActionListener(callback, 0))
                a_2.a(b.button, 0.96f, 0.78f, false, 4)
            }

            REFELY_TYPE -> {
                val b: SingleButtonBinding = holder.getBinding<ViewBinding>() as SingleButtonBinding
                // Code 4 has no branch of its own in ButtonActionListener, so it ends in
                // clearComments.
                b.button.setOnClickListener(ButtonActionListener(callback, 4))
                a_2.a(b.button, 0.96f, 0.0f, false, 6)
            }

            EXPAND_TYPE -> {
                val b: ButtonBinding = holder.getBinding<ViewBinding>() as ButtonBinding
                b.root.setOnClickListener(
                    ItemActionListener(callback, holder, 5)
                )
                // The cast throws if the parent gives plain LayoutParams; assigning the edited
                // params back through the setter makes the view lay out again.
                b.root.layoutParams = (b.root.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    height = a_2.u(18)
                    bottomMargin = a_2.u(10)
                }
                a_2.a(b.root, 0.96f, 0.0f, false, 6)
                b.root.textSize = 14f
                b.root.setBackgroundColor(Color.TRANSPARENT)
                b.root.setTextColor(
                    ThemeColors.resolveColor(
                        holder.context(),
                        com.google.android.material.R.attr.colorOnSurfaceVariant
                    )
                )
                b.root.text = holder.getString(R.string.text_no_expand)
                holder.post(BindingAction(holder, 18))
            }

            else -> {
                val b: ProgressButtonBinding =
                    holder.getBinding<ViewBinding>() as ProgressButtonBinding
                // The two-argument constructor gives this listener action 6.
                b.button.setOnClickListener(ItemActionListener(holder, callback))
                val margin = a_2.u(12)
                b.root.layoutParams = (b.root.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    height = a_2.u(32)
                    topMargin = a_2.u(12)
                    bottomMargin = a_2.u(12)
                    marginStart = margin
                    marginEnd = margin
                }
                // withAlpha takes 0 to 255, so 25 leaves the tint about 10 percent opaque.
                b.button.backgroundTintList = ColorStateList.valueOf(
                    ThemeColors.resolveColor(
                        holder.context(),
                        com.google.android.material.R.attr.colorSurfaceContainerHigh
                    )
                ).withAlpha(25)
                b.button.text = holder.getString(R.string.text_url_loading)
                a_2.a(b.button, 0.96f, 0.0f, false, 6)
                holder.post(BindingAction(holder, 20))
            }
        }
    }

    companion object {
        private const val SELECT_DISCUSS_TYPE: Int = 1
        private const val REFELY_TYPE: Int = 2
        private const val EXPAND_TYPE: Int = 3
        private const val REVIEW_TYPE: Int = 0
        /**
         * Callers may use it only on a holder bound by the fallback branch; loading dims the
         * button to half and shows the spinner, and false restores full alpha and hides it.
         */
        fun setLoading(holder: DelegateViewHolder<*>, loading: Boolean) {
            val binding = holder.getBinding<ViewBinding>() as ProgressButtonBinding
            binding.button.alpha = if (loading) 0.5f else 1.0f
            binding.progress.visibility = if (loading) View.VISIBLE else View.GONE
        }
    }
}
