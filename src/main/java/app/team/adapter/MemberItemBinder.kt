/*
 * Prepares a label-row view holder. Clicks on its root go to a ChapterClickListener through
 * DelegateClickListener, and a SourceItemBinder carrying the compact flag is registered for
 * binding.
 */
package app.team.adapter

import android.support.v4.media.session.a_2
import android.view.ViewGroup
import app.ui.binding.LabelItemBinding
import app.ui.binding.MaterialCardBinding
import app.download.SourceItemBinder
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import app.folders.sync.ChapterClickListener

class MemberItemBinder private constructor(
    val kind: Int,
    val compact: Boolean,
    val listener: Any
) : Function1<AdapterDelegateViewBindingViewHolder<*, *>, Unit> {

    /**
     * The only public constructor fixes kind at 0, so the cast of listener back to
     * ChapterClickListener in invoke holds.
     */
    constructor(listener: ChapterClickListener, compact: Boolean) : this(0, compact, listener)

    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
        // Any other kind leaves the holder untouched.
        when (this.kind) {
            0 -> {
                val binding = holder.binding as LabelItemBinding
                binding.root.setOnClickListener(
                    DelegateClickListener(holder, this.listener as ChapterClickListener)
                )
                val delegate = SourceItemBinder(holder, compact)
                holder.bind(delegate)
            }
        }
    }
}
