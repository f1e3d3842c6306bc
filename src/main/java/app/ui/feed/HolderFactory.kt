/*
 * Supplies lambdas for a feed adapter built with AdapterDelegates: each of the four shared
 * instances fixes a kind, and invoke dispatches on it. Kinds 0 to 2 take a ViewGroup and return a
 * LayoutInflater for its context. Kind 3 takes a view-binding holder, styles its text and
 * registers a bind action, returning Unit. A wrong argument type makes the cast throw
 * ClassCastException.
 */
package app.ui.feed

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import app.download.ui.BindingAction
import app.helpers.ThemeColors
import app.ui.binding.TextViewBinding
import kotlin.jvm.internal.Lambda
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.zenvavo.client.R

class HolderFactory(arity: Int, private val kind: Int) : Lambda<Any?>(arity), Function1<Any?, Any?> {

    companion object {
        @JvmField
        val headerFactory = HolderFactory(1, 0)
        @JvmField
        val loadingFactory = HolderFactory(1, 1)
        @JvmField
        val emptyFactory = HolderFactory(1, 2)
        @JvmField
        val bindingFactory = HolderFactory(1, 3)
    }

    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> LayoutInflater.from((p1 as ViewGroup).context)
        1 -> LayoutInflater.from((p1 as ViewGroup).context)
        2 -> LayoutInflater.from((p1 as ViewGroup).context)
        else -> {
            // The holder's binding must be a TextViewBinding, or this cast fails.
            val holder = p1 as AdapterDelegateViewBindingViewHolder<*, *>
            val binding = holder.binding as TextViewBinding
            val root: View = binding.rootText
            val paddingTop = android.support.v4.media.session.a_2.u(8)
            val paddingBottom = android.support.v4.media.session.a_2.u(8)
            root.setPadding(0, paddingTop, 0, paddingBottom)
            val context = holder.context
            val font = ResourcesCompat.getFont(context, R.font.russo_one)
            val textView = binding.rootText
            textView.typeface = font
            textView.setTextColor(ThemeColors.resolveColor(context, com.google.android.material.R.attr.colorTertiary))
            textView.textSize = 14f
            textView.gravity = Gravity.CENTER_VERTICAL
            // The styling above is applied directly, while per-item work is handed to
            // BindingAction with kind 5 through bind.
            holder.bind(BindingAction(holder, 5))
            Unit
        }
    }
}
