/*
 * Supplies the inflater and setup callbacks for list delegates as shared instances in the
 * companion. Kind 1 wires the details row: it tints the details button, attaches BanClickListener
 * kind 0 to it and registers a bind action. Kind 3 only registers a bind action, and kinds 5 and 7
 * set nothing up.
 */
package D9

import app.adapter.DetailBindingAction
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.DetailsBinding2
import app.helpers.ThemeColors

/**
 * Eight callbacks chosen by kind. Even kinds expect a ViewGroup and return a LayoutInflater from
 * its context. Odd kinds expect an com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder holder and return Unit. A wrong argument type throws
 * ClassCastException.
 */
class BanDelegates(private val kind: Int) : Function1<Any?, Any?> {
    /**
     * Even kinds need the parent ViewGroup and odd kinds need a holder; the cast in each branch is
     * the only check.
     */
    override fun invoke(viewHolder: Any?): Any? {
        return when (kind) {
            0 -> {
                val h = LayoutInflater.from((viewHolder as ViewGroup).context)
                return h
            }

            1 -> {
                val holder = viewHolder as com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>
                val binding = holder.binding as DetailsBinding2
                val bg1 = ThemeColors.resolveColor(holder.context, 2130969959)
                // Uses the resolved theme color with its alpha replaced by 20 out of 255, about 8%
                // opacity.
                binding.detailsButton.setBackgroundTintList(ColorStateList.valueOf(bg1).withAlpha(20))
                val enrollStatsContainer = binding.detailsButton
                android.support.v4.media.session.a_2.a(enrollStatsContainer, 0.96F, 0.0F, false, 6)
                // A click on the button runs BanClickListener kind 0, which toggles detailsText on
                // this same binding.
                enrollStatsContainer.setOnClickListener(BanClickListener(holder, 0))
                // holder.bind registers DetailBindingAction kind 1, which adapterdelegates4 runs
                // each time an item is bound to this holder.
                holder.bind(DetailBindingAction(holder, 1))
                return Unit
            }

            2 -> {
                val h = LayoutInflater.from((viewHolder as ViewGroup).context)
                return h
            }

            3 -> {
                val holder = viewHolder as com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>
                holder.bind(DetailBindingAction(holder, 2))
                return Unit
            }

            4 -> {
                val h = LayoutInflater.from((viewHolder as ViewGroup).context)
                return h
            }

            5 -> {
                // Only the cast runs: an argument that is not a holder throws, otherwise nothing
                // happens.
                viewHolder as com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>
                return Unit
            }

            6 -> {
                val h = LayoutInflater.from((viewHolder as ViewGroup).context)
                return h
            }

            else -> {
                viewHolder as com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>
                return Unit
            }
        }
    }

    /**
     * One shared instance per kind; invoke keeps no state beyond kind, so a single instance can
     * serve every call.
     */
    companion object {
        val headerFactory = BanDelegates(0)
        val detailsBinder = BanDelegates(1)
        val labelFactory = BanDelegates(2)
        val expandBinder = BanDelegates(3)
        val emptyBinder = BanDelegates(4)
        val scrollStartBinder = BanDelegates(5)
        val scrollEndBinder = BanDelegates(6)
        val footerBinder = BanDelegates(7)
    }
}
