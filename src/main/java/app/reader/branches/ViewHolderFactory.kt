/*
 * Supplies the inflation and binding steps of the adapter's delegates, chosen by type. Types 0, 1
 * and 3 return a LayoutInflater built from the parent's context. Type 2 and any other type
 * register a BindingCallback on the holder, with index 9 or 10 respectively, and return Unit. The
 * companion fixes one named instance per type, and ChapterAdapter pairs ROW_INFLATER with
 * CHAPTER_BINDER and FOOTER_INFLATER with TAG_BINDER.
 */
package app.reader.branches

import android.view.LayoutInflater
import android.view.ViewGroup
import delegates.DelegateViewHolder
import kotlin.jvm.internal.Lambda

class ViewHolderFactory(arity: Int, val type: Int) : Lambda<Any>(arity), Function1<Any, Any> {
    companion object {
        val HEADER_INFLATER: ViewHolderFactory = ViewHolderFactory(1, 0)
        val ROW_INFLATER: ViewHolderFactory = ViewHolderFactory(1, 1)
        val CHAPTER_BINDER: ViewHolderFactory = ViewHolderFactory(1, 2)
        val FOOTER_INFLATER: ViewHolderFactory = ViewHolderFactory(1, 3)
        val TAG_BINDER: ViewHolderFactory = ViewHolderFactory(1, 4)
    }

    override fun invoke(value: Any): Any = when (type) {
        0, 1, 3 -> LayoutInflater.from((value as ViewGroup).context)
        2 -> {
            val holder = value as DelegateViewHolder
            holder.bind(BindingCallback(holder, 9))
            Unit
        }
        else -> {
            val holder = value as DelegateViewHolder
            holder.bind(BindingCallback(holder, 10))
            Unit
        }
    }
}
