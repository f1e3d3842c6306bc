/*
 * Acts as a one-argument callback whose argument is ignored, with two behaviours picked by mode.
 * Mode 0 runs the stored Runnable only when the highlighted flag is true. Mode 1 binds a
 * MemberItem into a LabelItemBinding row. The current member gets a background drawable and
 * minimum widths on both text views, and the card's elevation, colour, width and margins follow
 * the highlighted flag.
 */
package app.download

import android.support.v4.media.session.a_2
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import app.helpers.ThemeColors
import app.image.ImageLoader
import app.team.adapter.MemberItem
import app.ui.binding.LabelItemBinding

internal class SourceItemBinder private constructor(
    private val state: Any,
    private val highlighted: Boolean,
    private val mode: Int
) : Function1<Any?, Unit> {

    /**
     * Stores the holder as state and selects the binding branch, mode 1.
     */
    constructor(holder: com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>, highlighted: Boolean) : this(holder, highlighted, 1)

    /**
     * Stores the Runnable as state and selects mode 0.
     */
    constructor(highlighted: Boolean, run: Runnable) : this(run, highlighted, 0)

    override fun invoke(it: Any?) {
        when (mode) {
            0 -> if (highlighted) (state as Runnable).run()
            else -> {
                val holder = state as com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>
                val binding = holder.binding as LabelItemBinding
                val context = holder.context
                val item = holder.item as MemberItem
                // Each property is set in both cases, so a reused holder keeps no background or
                // minimum width from the member it showed before.
                binding.textUsername.background = if (item.isCurrent) AppCompatResources.getDrawable(context, 2131231154) else null
                binding.textName.background = if (item.isCurrent) AppCompatResources.getDrawable(context, 2131231154) else null
                binding.textUsername.minWidth = if (item.isCurrent) a_2.u(56) else 0
                binding.textName.minWidth = if (item.isCurrent) a_2.u(44) else 0
                val user = item.user
                binding.textUsername.text = user?.username
                binding.textName.text = item.name
                // The avatar loads only when both user and URL are non-null. Otherwise the image
                // view shows the placeholder, and a load still running for the previous member
                // is dropped.
                item.user?.avatarUrl?.let { avatarUrl ->
                    ImageLoader.load(binding.imageView, avatarUrl, 2131231339)
                }
                if (item.user?.avatarUrl == null) ImageLoader.load(binding.imageView, null, 2131231339)
                // A highlighted card lies flat and stretches to the parent width (-1 is
                // MATCH_PARENT) with a_2.u(4) margins on every side. Otherwise it wraps its
                // content (-2), with wider side margins and no vertical ones.
                binding.card.cardElevation = if (highlighted) 0f else a_2.s(2f)
                binding.card.setCardBackgroundColor(
                    ThemeColors.resolveColor(context, if (highlighted) 2130968862 else 2130968875)
                )
                val layoutParams = binding.card.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.width = if (highlighted) -1 else -2
                layoutParams.topMargin = if (highlighted) a_2.u(4) else 0
                layoutParams.bottomMargin = if (highlighted) a_2.u(4) else 0
                layoutParams.marginStart = if (highlighted) a_2.u(4) else a_2.u(8)
                layoutParams.marginEnd = if (highlighted) a_2.u(4) else a_2.u(8)
                // The params must be assigned back for the view to apply the changed size and
                // margins.
                binding.card.layoutParams = layoutParams
            }
        }
    }
}
