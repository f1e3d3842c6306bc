/*
 * A single-argument helper used while building list delegates. Most kinds take a parent ViewGroup
 * and return a LayoutInflater from its context. Kinds 5 and 9 instead take a view holder, adjust
 * its binding's layout, register a bind action and return Unit. The companion keeps one instance
 * for each kind from 0 to 10. The kind decides which argument is expected, so passing the wrong
 * one fails with ClassCastException.
 */
package app.feed.delegates

import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.ViewGroup
import app.adapters.BindingAction
import app.ui.binding.LoadingBinding
import app.ui.binding.TextViewBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class ViewBinderFactory(
    private val kind: Int,
) : Function1<Any, Any> {

    override fun invoke(value: Any): Any {
        return when (kind) {
            // Every kind except 5 and 9 behaves like this, and each requires the argument to be a
            // ViewGroup.
            0 -> LayoutInflater.from((value as ViewGroup).context)
            1 -> LayoutInflater.from((value as ViewGroup).context)
            2 -> LayoutInflater.from((value as ViewGroup).context)
            3 -> LayoutInflater.from((value as ViewGroup).context)
            4 -> LayoutInflater.from((value as ViewGroup).context)
            5 -> {
                // Expects a holder whose binding is a LoadingBinding. The height is set to -2,
                // which is ViewGroup.LayoutParams.WRAP_CONTENT, and only the bottom padding is
                // replaced, using the value a_2.u returns for 38.
                val holder = value as AdapterDelegateViewBindingViewHolder<*, *>
                val binding = holder.binding as LoadingBinding
                binding.root.layoutParams.height = -2
                val root = binding.root
                val dp = a_2.u(38)
                root.setPadding(
                    root.paddingLeft,
                    root.paddingTop,
                    root.paddingRight,
                    dp,
                )
                // The layout changes above are made once, when the holder is set up. The
                // BindingAction passed to bind is registered to run on each later bind.
                holder.bind(BindingAction(holder, 17))
                Unit
            }
            6 -> LayoutInflater.from((value as ViewGroup).context)
            7 -> LayoutInflater.from((value as ViewGroup).context)
            8 -> LayoutInflater.from((value as ViewGroup).context)
            9 -> {
                val holder = value as AdapterDelegateViewBindingViewHolder<*, *>
                val binding = holder.binding as TextViewBinding
                // Gravity 1 is Gravity.CENTER_HORIZONTAL. The left, right and bottom padding come
                // from a_2.u, while the top padding is kept.
                binding.contentText.gravity = 1
                binding.contentText.setTextSize(13.0f)
                val bottom = a_2.u(60)
                val left = a_2.u(12)
                val right = a_2.u(12)
                val root = binding.root
                root.setPadding(
                    left,
                    root.paddingTop,
                    right,
                    bottom,
                )
                holder.bind(BindingAction(holder, 19))
                Unit
            }
            else -> LayoutInflater.from((value as ViewGroup).context)
        }
    }

    companion object {
        val headerFactory: ViewBinderFactory = ViewBinderFactory(0)
        val footerFactory: ViewBinderFactory = ViewBinderFactory(1)
        val spacerFactory: ViewBinderFactory = ViewBinderFactory(2)
        val dividerFactory: ViewBinderFactory = ViewBinderFactory(3)
        val sectionFactory: ViewBinderFactory = ViewBinderFactory(4)
        val paddedTextBinder: ViewBinderFactory = ViewBinderFactory(5)
        val emptyFactory: ViewBinderFactory = ViewBinderFactory(6)
        val loaderFactory: ViewBinderFactory = ViewBinderFactory(7)
        val captionBinder: ViewBinderFactory = ViewBinderFactory(8)
        val textBinder: ViewBinderFactory = ViewBinderFactory(9)
        val badgeFactory: ViewBinderFactory = ViewBinderFactory(10)
    }
}
