/*
 * Serves as the one-argument callbacks the download adapter's delegates need, choosing what to do
 * by kind. Kinds 0, 1, 3, 5 and 6 take a parent ViewGroup and return a LayoutInflater from its
 * context. Kinds 2 and 7 take a view holder and register a bind block on it. Kind 4 only checks
 * that its argument is a view holder.
 */
package app.download.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import app.adapters.BindingAction

import kotlin.jvm.internal.Lambda

// Layout inflater factories and bind blocks of the delegates.
internal class DelegateFactory(arity: Int, val kind: Int) : Lambda<Any>(arity), (Any?) -> Any {

    override fun invoke(p: Any?): Any {
        return when (kind) {
            0 -> {
                val parent = p as ViewGroup
                LayoutInflater.from(parent.context)
            }
            1 -> {
                val parent = p as ViewGroup
                LayoutInflater.from(parent.context)
            }
            2 -> {
                val holder = p as com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>
                holder.bind(BindingAction(holder, 28))
                // Bind kinds return Unit because invoke must hand back a non-null Any.
                Unit
            }
            3 -> {
                val parent = p as ViewGroup
                LayoutInflater.from(parent.context)
            }
            4 -> {
                // The cast throws ClassCastException for a non-holder, and no bind block is
                // registered, so these rows show what inflation produced.
                p as com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>
                Unit
            }
            5 -> {
                val parent = p as ViewGroup
                LayoutInflater.from(parent.context)
            }
            6 -> {
                val parent = p as ViewGroup
                LayoutInflater.from(parent.context)
            }
            else -> {
                val holder = p as com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>
                holder.bind(DownloadBindBlock(holder, 0))
                Unit
            }
        }
    }

    /**
     * Holds one shared instance per kind, and each name pairs it with the row type whose delegate
     * uses it in DownloadListAdapter.
     */
    companion object {
        @JvmField
        val mediaInflater = DelegateFactory(1, 0)
        @JvmField
        val slugInflater = DelegateFactory(1, 1)
        @JvmField
        val slugInitializer = DelegateFactory(1, 2)
        @JvmField
        val staticInflater = DelegateFactory(1, 3)
        @JvmField
        val staticInitializer = DelegateFactory(1, 4)
        @JvmField
        val inactiveInflater = DelegateFactory(1, 5)
        @JvmField
        val downloadInflater = DelegateFactory(1, 6)
        @JvmField
        val downloadInitializer = DelegateFactory(1, 7)
    }
}
