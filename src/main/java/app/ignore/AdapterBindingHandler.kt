/*
 * Handles adapter and list callbacks for IgnoreListFragment, choosing the behavior from the mode
 * given at construction. The single argument is cast to the type that mode expects (String,
 * Boolean or view holder), so passing the wrong type throws ClassCastException. AdapterFactory
 * uses modes 2 and 3 to set up item rows as they are created.
 */
package app.ignore

import app.download.ui.BindingAction
import app.ignore.list.RowClickListener
import app.ui.binding.AppBarBinding
import app.ui.binding.IgnoredUserBinding as RowButtonsBinding
import app.ui.delegates2.BoundLambda
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class AdapterBindingHandler(private val owningFragment: IgnoreListFragment, private val mode: Int) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                val field = p1 as String
                // The ?. skips the listener reset when no scroll listener is attached, while the
                // view model is reset in either case.
                owningFragment.scrollListener?.reset()
                owningFragment.viewModel.reset(true)
            }
            // Stops the refresh indicator once loading has finished
            1 -> if (!(p1 as Boolean)) (owningFragment.binding!! as AppBarBinding).swipeRefresh.isRefreshing = false
            2 -> {
                // Mode 2 gives each of the three row buttons its own RowClickListener. The first
                // button uses a different constructor form, and the other two pass 1 and 2, before
                // the holder is bound.
                val holder = p1 as AdapterDelegateViewBindingViewHolder<*, *>
                (holder.binding as RowButtonsBinding).let { binding ->
                    binding.firstButton.setOnClickListener(RowClickListener(owningFragment, holder))
                    binding.secondButton.setOnClickListener(RowClickListener(holder, owningFragment, 1))
                    binding.thirdButton.setOnClickListener(RowClickListener(holder, owningFragment, 2))
                }
                holder.bind(BindingAction(holder, 29))
            }
            else -> {
                val holder = p1 as AdapterDelegateViewBindingViewHolder<*, *>
                // Any mode other than 0, 1 and 2 lands here; AdapterFactory passes mode 3.
                holder.bind(BoundLambda(holder, 18, owningFragment))
            }
        }
    }
}
