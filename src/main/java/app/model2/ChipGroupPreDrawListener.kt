/*
 * Fills a tag chip group just before the expandable text is drawn, when its line count is known.
 * The listener unregisters itself first, so it runs once per registration. It shows the expand
 * button only for text over four lines, and it builds chips only while the group is still empty.
 */
package app.model2

import android.view.View
import android.view.ViewTreeObserver
import delegates.DelegateViewHolder
import app.helpers.ThemeColors
import app.ui.binding.ExpandableTextBinding
import app.ui.presenter.MediaViewCallbacks
import app.util4.ViewUtils
import com.google.android.material.chip.Chip

class ChipGroupPreDrawListener(
    val tagsBinding: ExpandableTextBinding, val binding: DelegateViewHolder,
    val callback: MediaViewCallbacks
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Removal comes before any work, so the relayout caused by the changes below does not call
        // this again. TextView.getLineCount reports real lines only after layout, which is why
        // this runs in onPreDraw.
        tagsBinding.text.getViewTreeObserver().removeOnPreDrawListener(this)
        tagsBinding.buttonExpand.setVisibility(if (tagsBinding.text.getLineCount() > 4) View.VISIBLE else View.GONE)
        val chipGroup = tagsBinding.chipGroupTags
        // A group that already has children is left untouched, so the same chips are not added
        // twice.
        if (chipGroup.childCount <= 0) {
            val chips: MutableList<Chip?> = ArrayList<Chip?>()

            // The selected filter, if any, becomes the first chip, with both colour arguments
            // taken from the same theme attribute. Its click uses AdapterClickListener action 0,
            // which reads the holder's item again at click time.
            if ((binding.item as FilterItem).filter != null) {
                val filter = (binding.item as FilterItem).filter!!
                // highlighted chip colours come from a theme attribute
                chips.add(
                    ViewUtils.createChip(
                        binding.context,
                        filter.title,
                        chipGroup,
                        ThemeColors.resolveColor(binding.context, 2130969727),
                        ThemeColors.resolveColor(binding.context, 2130969727),
                        AdapterClickListener(callback, binding, 0)
                    )
                )
            }

            val filters = (binding.item as FilterItem).filters
            if (filters != null) {
                // The remaining filters follow in list order with default colours, each bound to
                // its own filter. For example, a selected filter plus two others gives three
                // chips, the selected one first.
                val views: MutableList<Chip?> = ArrayList<Chip?>(filters.size)

                for (filter in filters) {
                    views.add(
                        ViewUtils.createChip(
                            binding.context,
                            filter.title,
                            chipGroup,
                            null,
                            null,
                            FilterChipClickListener(
                                callback,
                                filter,
                                0
                            )
                        )
                    )
                }

                chips.addAll(views)
            }

            // Any null results from createChip are dropped before setChips. Returning true lets
            // this frame draw.
            chipGroup.setChips(chips.filterNotNull())
        }

        return true
    }
}
