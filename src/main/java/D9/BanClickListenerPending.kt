// Kinds 3, 5 and 8 of BanClickListener, moved out word for word: the expandable
// text and the reader's comment panel (3, 5: databinding.ExpandableTextBinding is in no file and
// TypedCommentItem is out) and the sources chips (8: ViewUpdateLambda.setChipsChecked exists nowhere).
// Kinds 0, 1, 2 (the catalog's year filter), 4 (the thread's comment row expand), 6, 7, 9, 10 (the title description's expand) and 11-13 and the else are in BanClickListener.kt. Each goes back when its types
// come in; this file stays out of the build.
package D9

import android.view.View
import android.view.animation.AnimationUtils
import app.ui.binding.DetailPanelBinding
import app.ui.binding.DetailsBinding2
import databinding.ExpandableTextBinding
import app.ui2.GenreFilter
import app.adapters.SelectableItem
import app.profile.ViewUpdateLambda
import app.ui.reader.TypedCommentItem
import ru.zenvavo.client.source.SourceType

internal class BanClickListenerPending(
    private val holder: com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>,
    private val kind: Int
) {
    fun onClick(view: View?) {
        when (kind) {
            3 -> {
                val item = holder.g()
                (item as SelectableItem).expanded = (item as SelectableItem).expanded.not()
                val selected = (holder.g() as SelectableItem).expanded
                val binding = holder.l as ExpandableTextBinding
                binding.buttonExpand.setText(
                    holder.h(
                        if (selected) 2131951796 else 2131952500
                    )
                )
                // The gradient shows only while collapsed and only if the expand button is itself
                // visible.
                binding.frameGradient.setVisibility(if (!selected && binding.buttonExpand.getVisibility() == 0) 0 else 8)
                // Collapsed text is capped at 6 lines; expanded text has no limit.
                binding.textContent.setMaxLines(if (selected) Integer.MAX_VALUE else 6)
            }

            5 -> {
                val item = holder.g()
                (item as TypedCommentItem).expanded = (item as TypedCommentItem).expanded.not()
                val selected = (holder.g() as TypedCommentItem).expanded
                val binding = holder.l as DetailPanelBinding
                binding.buttonExpand.setText(
                    holder.h(
                        if (selected) 2131951796 else 2131952500
                    )
                )
                binding.frameGradient.setVisibility(if (!selected && binding.buttonExpand.getVisibility() == 0) 0 else 8)
                binding.textContent.setMaxLines(if (selected) Integer.MAX_VALUE else 6)
            }

            8 -> {
                // Clears the selection once every allowed source is selected, otherwise selects them all
                val item = holder.g()
                val items = (item as GenreFilter).items
                // A null list counts as empty, so a click with nothing selected always takes the
                // select-all branch.
                val empty = items == null || items.isEmpty()
                val rangeItem = (holder.g() as GenreFilter).filter.sourceIds
                val values = if (rangeItem != null) p6.h.w0(rangeItem) else null
                // The full set is the filter's sourceIds when present, otherwise every SourceType.
                // A selection at least that large counts as all selected.
                if (!empty && (holder.g() as GenreFilter).items!!.size >= (values?.size
                        ?: SourceType.values().size)
                ) {
                    (holder.g() as GenreFilter).items = null
                    ViewUpdateLambda.setChipsChecked(holder, false)
                } else {
                    // Without sourceIds, every SourceType's apiSlug is converted to Int and all of
                    // them are selected.
                    val newValues = values ?: SourceType.values().map { it.apiSlug.toInt() }
                    (holder.g() as GenreFilter).items = newValues
                    ViewUpdateLambda.setChipsChecked(holder, false)
                }
            }

        }
    }
}
