/*
 * Attaches click listeners to a delegate view holder's binding and, in five of its six branches,
 * registers a bind action; the constructor's index chooses which binding type and which listener
 * codes apply. Each branch casts holder.binding to the one type it expects, so an index must be
 * paired with a holder whose binding matches, or the cast throws ClassCastException. Clicks go to
 * ToolbarClickListener or ItemClickListener along with the SearchFragment and a numeric code, and
 * BindingAction receives the holder plus a code from 8 to 12.
 */
package app.ui.delegates3

import kotlin.jvm.functions.Function1
import app.download.ui.BindingAction
import app.ui.search.SearchFragment
import app.ui.search.ToolbarClickListener
import delegates.DelegateViewHolder
import kotlin.Unit
import app.ui.binding.ButtonBinding2
import app.ui.binding.ButtonRowBinding2
import app.ui.binding.CardActionBinding
import app.ui.binding.ImageTextBinding
import app.ui.binding.MediaCardBinding2

/**
 * index selects one of six wiring variants, and every value other than 0 to 4 falls into the
 * ButtonBinding2 branch.
 */
class ClickListenerBinder(
    private val callback: SearchFragment,
    private val index: Int
) : Function1<DelegateViewHolder, Any?> {
    override fun invoke(holder: DelegateViewHolder): Any? {
        when (this.index) {
            // This is the only branch that registers no bind action; it attaches just the toolbar
            // listener, built with the fragment and code 1.
            0 -> {
                // clickListener
                val binding = holder.binding as ButtonRowBinding2
                binding.actionButton.setOnClickListener(ToolbarClickListener(this.callback, 1))
                return Unit
            }
            1 -> {
                // clickListener
                val binding = holder.binding as CardActionBinding
                // ItemClickListener keeps the holder rather than its item, so a click reads
                // whatever item the holder shows at click time, even after the holder is rebound.
                binding.rootLayout.setOnClickListener(ItemClickListener(this.callback, holder, 0))
                // onBind
                holder.bind(BindingAction(holder, 8))
                return Unit
            }
            2 -> {
                // clickListener
                val binding = holder.binding as CardActionBinding
                binding.rootLayout.setOnClickListener(ItemClickListener(this.callback, holder, 1))
                // onBind
                holder.bind(BindingAction(holder, 9))
                return Unit
            }
            3 -> {
                // clickListener
                val binding = holder.binding as MediaCardBinding2
                // The card gets two listeners, code 2 for the whole card and code 3 for its inner
                // button, and a click on the button goes to the button's own listener.
                binding.getRoot().setOnClickListener(ItemClickListener(this.callback, holder, 2))
                binding.button.setOnClickListener(ItemClickListener(this.callback, holder, 3))
                // onBind
                holder.bind(BindingAction(holder, 10))
                return Unit
            }
            4 -> {
                // clickListener
                val binding = holder.binding as ImageTextBinding
                binding.rootLayout.setOnClickListener(ItemClickListener(this.callback, holder, 4))
                // onBind
                holder.bind(BindingAction(holder, 11))
                return Unit
            }
            else -> {
                // clickListener
                val binding = holder.binding as ButtonBinding2
                // The two-argument constructor fixes ItemClickListener code 5, which lands in that
                // listener's show-more toggle branch.
                binding.button.setOnClickListener(ItemClickListener(holder, this.callback))
                // onBind
                holder.bind(BindingAction(holder, 12))
                return Unit
            }
        }
    }
}
