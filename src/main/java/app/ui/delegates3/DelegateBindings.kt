/*
 * Performs setup for each delegate, chosen by index. One group of indices turns a parent ViewGroup
 * into a LayoutInflater for that parent's context. The other indices take a created
 * DelegateViewHolder, style its views, and usually register a BindingAction. The input is typed
 * Any, so each branch casts it: passing a holder to an inflater index, or a ViewGroup to a styling
 * index, throws ClassCastException. Indices 1 and 3 restyle a TextViewBinding in two different
 * looks, 6 only moves a loading view down, and any unlisted index just registers bind action 13.
 */
package app.ui.delegates3

import kotlin.jvm.functions.Function1
import androidx.core.content.res.ResourcesCompat
import androidx.appcompat.content.res.AppCompatResources
import app.helpers.ThemeColors
import app.download.ui.BindingAction
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import delegates.DelegateViewHolder
import kotlin.Unit
import app.ui.binding.TextViewBinding
import app.ui.binding.LoadingBinding
import android.support.v4.media.session.a_2
import ru.zenvavo.R

class DelegateBindings(val index: Int) : Function1<Any, Any?> {
    override fun invoke(item: Any): Any? {
        val holder: DelegateViewHolder
        when (this.index) {
            // The inflater comes from the parent's context, so views it inflates use that
            // context's theme and resources.
            0, 2, 4, 5, 7, 8, 9, 10, 11, 12 -> {
                val parent = item as ViewGroup
                val layoutInflater = LayoutInflater.from(parent.context)
                return layoutInflater
            }
            1 -> {
                holder = item as DelegateViewHolder
                val binding = holder.binding as TextViewBinding
                val rootText = binding.rootText
                val context = holder.context
                // The drawable is set before the tint. colorOnSurface at alpha 20 out of 255,
                // about 8%, gives a faint fill that follows the theme.
                val drawable = AppCompatResources.getDrawable(context, R.drawable.media_card_background)
                rootText.setBackground(drawable)
                val stateList = ColorStateList.valueOf(ThemeColors.resolveColor(context, R.attr.colorOnSurface)).withAlpha(20)
                rootText.setBackgroundTintList(stateList)
                // setPadding takes left, top, right, bottom, so the values are reordered below: 12
                // horizontally and 8 vertically, each passed through a_2.u.
                val topDp = a_2.u(8)
                val bottomDp = a_2.u(8)
                val leftDp = a_2.u(12)
                val rightDp = a_2.u(12)
                rootText.setPadding(leftDp, topDp, rightDp, bottomDp)
                val layoutParams = rootText.getLayoutParams()
                // The cast assumes the parent layout supplies margin-capable params; any other
                // params type throws ClassCastException.
                val lp = layoutParams as ViewGroup.MarginLayoutParams
                val topMarginDp = a_2.u(12)
                lp.topMargin = topMarginDp
                val bottomMarginDp = a_2.u(6)
                lp.bottomMargin = bottomMarginDp
                // The params are set again so the changed margins take part in the next layout.
                rootText.setLayoutParams(lp)
                val contentText = binding.contentText
                contentText.setGravity(Gravity.CENTER_VERTICAL)
                val font = ResourcesCompat.getFont(context, R.font.mulish_medium)
                contentText.setTypeface(font)
                contentText.setTextSize(14.0f)
                val def = ThemeColors.resolveColor(context, R.attr.colorOnSurface)
                contentText.setTextColor(def)
                holder.bind(BindingAction(holder, 6))
                return Unit
            }
            3 -> {
                holder = item as DelegateViewHolder
                val binding = holder.binding as TextViewBinding
                val rootText = binding.rootText
                // Only the top padding changes, and left, right and bottom are read back so they
                // keep whatever the layout already set.
                val paddingLeft = rootText.getPaddingLeft()
                val paddingRight = rootText.getPaddingRight()
                val topDp = a_2.u(50)
                rootText.setPadding(paddingLeft, topDp, paddingRight, rootText.getPaddingBottom())
                val contentText = binding.contentText
                contentText.setGravity(Gravity.CENTER_HORIZONTAL)
                contentText.setTextSize(13.0f)
                holder.bind(BindingAction(holder, 7))
                return Unit
            }
            6 -> {
                holder = item as DelegateViewHolder
                val binding = holder.binding as LoadingBinding
                // Unlike the other holder branches, this one registers no bind action; it only
                // changes the top margin.
                val root = binding.getRoot()
                val layoutParams = root.getLayoutParams()
                val lp = layoutParams as ViewGroup.MarginLayoutParams
                val topMarginDp = a_2.u(36)
                lp.topMargin = topMarginDp
                root.setLayoutParams(lp)
                return Unit
            }
            else -> {
                holder = item as DelegateViewHolder
                holder.bind(BindingAction(holder, 13))
                return Unit
            }
        }
    }
}
