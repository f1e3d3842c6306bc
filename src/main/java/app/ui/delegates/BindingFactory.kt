/*
 * Holds small callbacks for the content list's delegates, with the branch picked by the type given
 * at construction. Some types take a view holder and set it up, others return Unit, and the rest
 * take a parent ViewGroup and return its LayoutInflater. The companion keeps one shared instance
 * for each type from 0 to 13.
 */
package app.ui.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import delegates.DelegateViewHolder
import app.adapter.DetailBindingAction
import app.ui.binding.TextViewBinding

class BindingFactory(
    private val type: Int
): Function1<Any, Any> {

    companion object {
        val factory0 = BindingFactory(0)
        val factory1 = BindingFactory(1)
        val factory2 = BindingFactory(2)
        val factory3 = BindingFactory(3)
        val factory4 = BindingFactory(4)
        val factory5 = BindingFactory(5)
        val factory6 = BindingFactory(6)
        val factory7 = BindingFactory(7)
        val factory8 = BindingFactory(8)
        val factory9 = BindingFactory(9)
        val factory10 = BindingFactory(10)
        val factory11 = BindingFactory(11)
        val factory12 = BindingFactory(12)
        val factory13 = BindingFactory(13)
    }

    override fun invoke(value: Any): Any {
        return when (type) {
            // The text row's root gets a height of -1 (MATCH_PARENT) and is reassigned its
            // layoutParams so the view picks up the change; then a DetailBindingAction of type 5
            // is registered.
            4 -> {
                val holder = value as DelegateViewHolder
                val binding = holder.binding as TextViewBinding
                val root = binding.root
                val params = root.layoutParams as ViewGroup.MarginLayoutParams
                params.height = -1
                root.layoutParams = params
                holder.bind(DetailBindingAction(holder, 5))
                Unit
            }

            // Types 6 and 8 ignore the value and do nothing.
            6 -> Unit
            8 -> Unit
            else -> {
                // Any other type expects a ViewGroup, so passing a holder here throws
                // ClassCastException.
                val parent = value as ViewGroup
                LayoutInflater.from(parent.context)
            }
        }
    }
}
