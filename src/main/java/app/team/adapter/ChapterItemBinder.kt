/*
 * Configures a newly created adapter-delegate view holder in one of two layouts chosen by kind: 0
 * treats the binding as a button-label row, and any other value treats it as a book row. Each
 * branch wires click handlers that forward to the shared ChapterClickListener, then registers an
 * ItemBinder to run when data is bound. A kind that does not match the holder's binding type fails
 * with ClassCastException.
 */
package app.team.adapter

import android.support.v4.media.session.a_2
import app.ui.binding.BookItemBinding
import app.ui.binding.ButtonLabelBinding
import app.helpers.ThemeColors
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import app.main.ClickDispatcher
import app.folders.sync.ChapterClickListener

internal class ChapterItemBinder(val listener: ChapterClickListener, val kind: Int) : Function1<AdapterDelegateViewBindingViewHolder<*, *>, Unit> {

    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
        when (this.kind) {
            0 -> {
                val binding = holder.binding as ButtonLabelBinding
                binding.rootView.setOnClickListener(ClickDispatcher(6, this.listener))
                holder.bind(ItemBinder(holder, 2))
            }
            else -> {
                val binding2 = holder.binding as BookItemBinding
                val subtitle = binding2.subtitle
                subtitle.setOnClickListener(DelegateClickListener(this.listener, holder, 2))
                val rootView = binding2.root
                // Subtitle and root get separate delegates that differ only in the last argument,
                // 2 versus 3.
                rootView.setOnClickListener(DelegateClickListener(this.listener, holder, 3))
                val ctx = holder.context
                rootView.setBackgroundColor(ThemeColors.resolveColor(ctx, 2130968875))
                binding2.divider.setVisibility(8)
                a_2.b(
                    subtitle,
                    ThemeColors.resolveColor(ctx, 2130969959),
                    ThemeColors.resolveColor(ctx, android.R.attr.textColorPrimary)
                )
                holder.bind(ItemBinder(holder, 4))
            }
        }
    }
}
