package app.team.adapter

import android.support.v4.media.session.a_2
import android.view.ViewGroup
import app.ui.binding.LabelItemBinding
import app.ui.binding.MaterialCardBinding
import app.download.SourceItemBinder
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import app.folders.sync.ChapterClickListener
import app.dispatch3.MultiTypeHandler

// MemberItemBinder's MultiTypeHandler form (its constructor and its kind-1 branch, the team card of
// another list), moved out word for word: app.dispatch3.MultiTypeHandler is out (a DivKit grab-bag),
// DelegateClickListener has no (MultiTypeHandler, holder, kind) constructor, and MaterialCardBinding
// has no cardRoot; nothing in the build creates this form. It goes back with MultiTypeHandler.
// This file stays out of the build.
internal class MemberItemBinderPending(val kind: Int, val compact: Boolean, val listener: Any) {
    /**
     * Always compact, so this form always gets the smaller card sizes.
     */
    internal constructor(handler: MultiTypeHandler) : this(1, true, handler)


    fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
        when (this.kind) {
            else -> {
                val binding2 = holder.binding as MaterialCardBinding
                binding2.cardRoot.setOnClickListener(
                    DelegateClickListener(this.listener as MultiTypeHandler, holder, 1)
                )
                val cardRoot = binding2.cardRoot
                val cardParams = cardRoot.layoutParams as ViewGroup.MarginLayoutParams
                val compact = this.compact
                // Compact gives height a_2.u(34), no bottom margin and side margins a_2.u(4);
                // otherwise a_2.u(46), a_2.u(2) and a_2.u(8).
                cardParams.height = a_2.u(if (compact) 34 else 46)
                cardParams.bottomMargin = if (!compact) a_2.u(2) else 0
                cardParams.marginStart = if (compact) a_2.u(4) else a_2.u(8)
                cardParams.marginEnd = if (compact) a_2.u(4) else a_2.u(8)
                // Reassigning requests a new layout; editing the params object alone does not.
                cardRoot.layoutParams = cardParams
                val container = binding2.container
                val paddingStart = if (compact) a_2.u(2) else 0
                val paddingEnd = if (compact) a_2.u(2) else 0
                container.setPadding(paddingStart, container.paddingTop, paddingEnd, container.paddingBottom)
                val image = binding2.image
                val imageParams = image.layoutParams as ViewGroup.MarginLayoutParams
                imageParams.width = if (compact) a_2.u(30) else a_2.u(43)
                // -1 is MATCH_PARENT, so the full-size image fills the card height.
                imageParams.height = if (compact) a_2.u(30) else -1
                imageParams.marginEnd = if (!compact) a_2.u(6) else 0
                image.layoutParams = imageParams
                val label = binding2.label
                val labelParams = label.layoutParams as ViewGroup.MarginLayoutParams
                labelParams.marginStart = if (compact) a_2.u(8) else a_2.u(10)
                labelParams.marginEnd = a_2.u(8)
                label.layoutParams = labelParams
                label.setTextSize(if (compact) 13.0f else 14.0f)
                val delegate2 = ItemBinder(holder, 3)
                holder.bind(delegate2)
            }
        }
    }
}
