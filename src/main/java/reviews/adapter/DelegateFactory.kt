/*
 * Each companion instance fixes a creator code, and invoke switches on it to decide what to do
 * with its untyped argument. Codes 0, 2, 4, 6 and any other value return a LayoutInflater for the
 * ViewGroup's context, code 1 binds a view holder, and codes 3 and 5 return Unit.
 */
package reviews.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.download.ui.BindingAction
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

/**
 * Blocks for the adapter delegate DSL: layout inflater providers for a parent view and
 * setup blocks for the view holders.
 */
internal class DelegateFactory(private val creator: Int) : Function1<Any?, Any?> {

    /**
     * The casts are not checked against the code, so an argument of the wrong type throws
     * ClassCastException.
     */
    override fun invoke(viewGroup: Any?): Any =
        when (creator) {
            0 -> LayoutInflater.from((viewGroup as ViewGroup).context)
            1 -> (viewGroup as AdapterDelegateViewBindingViewHolder<*, *>)
                .bind(BindingAction(viewGroup, 2))
            2 -> LayoutInflater.from((viewGroup as ViewGroup).context)
            // The argument is ignored here and may be null.
            3 -> Unit
            4 -> LayoutInflater.from((viewGroup as ViewGroup).context)
            5 -> Unit
            6 -> LayoutInflater.from((viewGroup as ViewGroup).context)
            else -> LayoutInflater.from((viewGroup as ViewGroup).context)
        }

    companion object {

        val Text = DelegateFactory(creator = 0)

        val Spacer = DelegateFactory(creator = 1)

        val Number = DelegateFactory(creator = 2)

        val Review = DelegateFactory(creator = 3)

        val Info = DelegateFactory(creator = 4)

        val Loading = DelegateFactory(creator = 5)

        val Spinner = DelegateFactory(creator = 6)

        val Image = DelegateFactory(creator = 7)
    }
}
