package app.team.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

/**
 * Codes 1 and 3 expect a AdapterDelegateViewBindingViewHolder and wrap it in an ItemBinder of type 0 or 1. Every other code expects
 * a ViewGroup and returns a LayoutInflater for its context. A wrong argument fails the cast with
 * ClassCastException.
 */
public class TeamViewHolderFactory(private val type: Int) : Function1<Any?, Any?> {

    override fun invoke(any: Any?): Any? {
        return when (type) {
            1 -> (any as AdapterDelegateViewBindingViewHolder<*, *>).bind(ItemBinder(holder = any, kind = 0))
            3 -> (any as AdapterDelegateViewBindingViewHolder<*, *>).bind(ItemBinder(holder = any, kind = 1))
            else -> LayoutInflater.from((any as ViewGroup).context)
        }
    }

    internal companion object {
        internal val parentBinder = TeamViewHolderFactory(type = 0)

        internal val itemBinder = TeamViewHolderFactory(type = 1)

        internal val headerBinder = TeamViewHolderFactory(type = 2)

        internal val footerBinder = TeamViewHolderFactory(type = 3)

        internal val loadingBinder = TeamViewHolderFactory(type = 4)

        internal val emptyBinder = TeamViewHolderFactory(type = 5)

        internal val errorBinder = TeamViewHolderFactory(type = 6)

        internal val moreBinder = TeamViewHolderFactory(type = 7)
    }
}
