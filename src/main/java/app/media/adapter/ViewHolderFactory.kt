/*
 * Serves as a per-mode callback for adapter delegates. Most modes take the parent ViewGroup and
 * return what InflaterHelper.fromParent yields for it. Mode 4 takes a view holder and registers a
 * bind action, and modes 6 and 8 do nothing. The companion holds one instance for each mode from 0
 * to 9, with mode 9 reaching the final branch.
 */
package app.media.adapter

import android.view.ViewGroup
import app.adapter.DetailBindingAction
import util.InflaterHelper
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class ViewHolderFactory(val mode: Int) : Function1<Any?, Any> {
    companion object {
        val imageDelegate: ViewHolderFactory = ViewHolderFactory(0)
        val textDelegate: ViewHolderFactory = ViewHolderFactory(1)
        val badgeDelegate: ViewHolderFactory = ViewHolderFactory(2)
        val headerDelegate: ViewHolderFactory = ViewHolderFactory(3)
        val buttonDelegate: ViewHolderFactory = ViewHolderFactory(4)
        val listDelegate: ViewHolderFactory = ViewHolderFactory(5)
        val chipDelegate: ViewHolderFactory = ViewHolderFactory(6)
        val rowDelegate: ViewHolderFactory = ViewHolderFactory(7)
        val bannerDelegate: ViewHolderFactory = ViewHolderFactory(8)
        val emptyDelegate: ViewHolderFactory = ViewHolderFactory(9)
    }

    override fun invoke(param: Any?): Any {
        when (mode) {
            // In these modes the argument must be a non-null ViewGroup or the cast throws; the two
            // strings are passed unchanged on every such call.
            0 -> return InflaterHelper.fromParent(param as ViewGroup, "parent", "from(parent.context)")
            1 -> return InflaterHelper.fromParent(param as ViewGroup, "parent", "from(parent.context)")
            2 -> return InflaterHelper.fromParent(param as ViewGroup, "parent", "from(parent.context)")
            3 -> return InflaterHelper.fromParent(param as ViewGroup, "parent", "from(parent.context)")
            // Here the argument is the holder instead and the result is Unit; DetailBindingAction
            // with 14 becomes the block run on each bind.
            4 -> {
                val holder = param as AdapterDelegateViewBindingViewHolder<*, *>
                holder.bind(DetailBindingAction(holder, 14))
                return Unit
            }
            5 -> return InflaterHelper.fromParent(param as ViewGroup, "parent", "from(parent.context)")
            6 -> return Unit
            7 -> return InflaterHelper.fromParent(param as ViewGroup, "parent", "from(parent.context)")
            8 -> return Unit
            else -> return InflaterHelper.fromParent(param as ViewGroup, "parent", "from(parent.context)")
        }
    }
}
