/*
 * Acts as a one-argument function whose kind picks the action. Kinds 4 and 8 bind a
 * DelegateViewHolder to a new binder and return Unit, kind 6 returns Unit without touching the
 * argument, and every other kind returns a LayoutInflater.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binders.ViewHolderBinder
import delegates.DelegateViewHolder

class DelegateViewFactory(private val kind: Int) : (Any?) -> Any {
    companion object {
        @JvmField
        val ParentInflater = DelegateViewFactory(0)
        @JvmField
        val OneLine = DelegateViewFactory(1)
        @JvmField
        val StartIcon = DelegateViewFactory(2)
        @JvmField
        val TextColor = DelegateViewFactory(3)
        @JvmField
        val SubText = DelegateViewFactory(4)
        @JvmField
        val StartText = DelegateViewFactory(5)
        @JvmField
        val Content = DelegateViewFactory(6)
        @JvmField
        val Image = DelegateViewFactory(7)
        @JvmField
        val Video = DelegateViewFactory(8)
        @JvmField
        val ItemInflater = DelegateViewFactory(9)
    }

    /**
     * The type the argument must have depends on the kind: a DelegateViewHolder for 4 and 8, a
     * ViewGroup for the default branch, and anything for 6. A wrong type throws
     * ClassCastException.
     */
    override fun invoke(binding: Any?): Any = when (kind) {
        4 -> {
            val holder = binding as DelegateViewHolder
            holder.bind(ViewHolderBinder(holder, 29))
            Unit
        }
        6 -> Unit
        8 -> {
            val holder = binding as DelegateViewHolder
            holder.bind(ItemBinder(holder, 0))
            Unit
        }
        // Remaining kinds supply the inflater for the parent's context
        else -> LayoutInflater.from((binding as ViewGroup).context)
    }
}
