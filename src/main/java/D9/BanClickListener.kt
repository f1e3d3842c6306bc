/*
 * Handles clicks inside list rows, with one listener per holder and kind. Each click reads the
 * holder's current item and binding at that moment, so the listener follows whatever item the
 * holder is showing. Toggle kinds first flip a flag, on the item or on a view's visibility, and
 * then bring the views in line with the new value. Range kinds open a number picker only for year
 * ranges, and the rest scroll the holder's list sideways by half its width.
 */
package D9

import android.view.View
import android.view.animation.AnimationUtils
import app.adapter.DetailBindingAction
import app.editor.animateHeight
import app.model2.FilterItem
import app.feed.items.ReviewItem
import app.filter2.ChapterSortMode
import app.media.util.MediaUtils
import app.ui.binding.DetailHeaderBinding
import app.ui.binding.DetailPanelBinding
import app.ui.binding.DetailsBinding2
import app.ui.binding.SettingsScreenBinding
import catalog.model.RangeItem

/**
 * kind selects one of fifteen click behaviors (3, 5 and 8 in BanClickListenerPending.kt).
 * Each branch casts the holder's fields to the type that kind expects, and a mismatch throws
 * ClassCastException.
 */
class BanClickListener(
    private val holder: com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>,
    private val kind: Int
) : View.OnClickListener {
    /**
     * Casts happen inside each branch, so a kind that does not match the holder's binding or item
     * fails only when clicked, not when the listener is attached.
     */
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // Shows or hides the comments and animates the change
                val binding = holder.binding as DetailsBinding2
                val expandedTextView = binding.detailsText
                // 0 is View.VISIBLE and 8 is View.GONE, so each click flips between them; this
                // runs first so the animation choice below sees the new state.
                expandedTextView.setVisibility(if (expandedTextView.getVisibility() == 0) 8 else 0)
                // Cancels any animation still running from an earlier click before the next one
                // starts.
                expandedTextView.clearAnimation()
                val animationId =
                    if (expandedTextView.getVisibility() == 0) 2130772022 else 2130772024
                expandedTextView.startAnimation(
                    AnimationUtils.loadAnimation(
                        holder.context,
                        animationId
                    )
                )
            }

            1 -> {
                val item = holder.item
                // Any input type other than YEAR makes the click do nothing; the cast throws if
                // the item is not a RangeItem.
                if ((item as RangeItem).range.inputType == ChapterSortMode.YEAR) {
                    // The picker starts from the current lower bound, or from null when none is
                    // set, and gets DetailBindingAction kind 22; kind 2 does the same for the
                    // upper bound with kind 23.
                    MediaUtils.showNumberPickerDialog(
                        holder.context,
                        "От:",
                        item.minValue?.toInt(),
                        DetailBindingAction(holder, 22)
                    )
                }
            }

            2 -> {
                val item = holder.item
                if ((item as RangeItem).range.inputType == ChapterSortMode.YEAR) {
                    MediaUtils.showNumberPickerDialog(
                        holder.context,
                        "До:",
                        item.maxValue?.toInt(),
                        DetailBindingAction(holder, 23)
                    )
                }
            }

            // Kinds 3, 5 and 8 wait in BanClickListenerPending.kt: their types are not in the build.
            3, 5, 8 -> {}

            9 -> {
                val item = holder.item
                (item as FilterItem).selected = (item as FilterItem).selected.not()
                // Gets the already flipped value: a row with selected false becomes true and
                // animateHeight receives true.
                animateHeight(
                    holder,
                    (holder.item as FilterItem).selected
                )
            }

            // Same as kind 9.
            10 -> {
                val item = holder.item
                (item as FilterItem).selected = (item as FilterItem).selected.not()
                animateHeight(
                    holder,
                    (holder.item as FilterItem).selected
                )
            }

            4 -> {
                val item = holder.item
                (item as ReviewItem).expanded = (item as ReviewItem).expanded.not()
                // Read back after the flip, so this is the new state: a collapsed review (false)
                // gives true here.
                val selected = (holder.item as ReviewItem).expanded
                val binding = holder.binding as DetailPanelBinding
                binding.buttonExpand.setText(
                    holder.getString(
                        if (selected) 2131951796 else 2131952500
                    )
                )
                // The gradient shows only while collapsed and while the expand button is itself
                // visible; otherwise it is GONE.
                binding.frameGradient.setVisibility(if (!selected && binding.buttonExpand.getVisibility() == 0) 0 else 8)
                // Expanded lifts the line limit; collapsed clips the description to 6 lines.
                binding.description.setMaxLines(if (selected) Integer.MAX_VALUE else 6)
            }


            6 -> {
                val snapRecyclerView = (holder.binding as DetailHeaderBinding).list
                // Half the measured width, truncated: a 1081 px wide list scrolls 540 px right.
                // The width is 0 before the first layout, so a click then does not move the list.
                snapRecyclerView.smoothScrollBy(
                    (snapRecyclerView.getMeasuredWidth() * 0.5f).toInt(),
                    0
                )
            }

            7 -> {
                val snapRecyclerView = (holder.binding as DetailHeaderBinding).list
                // Same distance to the left: the half width is truncated first and then negated,
                // so 1081 px gives -540.
                snapRecyclerView.smoothScrollBy(
                    -(snapRecyclerView.getMeasuredWidth() * 0.5f).toInt(),
                    0
                )
            }

            11 -> {
                val snapRecyclerView = (holder.binding as DetailHeaderBinding).list
                snapRecyclerView.smoothScrollBy(
                    (snapRecyclerView.getMeasuredWidth() * 0.5f).toInt(),
                    0
                )
            }

            12 -> {
                val snapRecyclerView = (holder.binding as DetailHeaderBinding).list
                snapRecyclerView.smoothScrollBy(
                    -(snapRecyclerView.getMeasuredWidth() * 0.5f).toInt(),
                    0
                )
            }

            13 -> {
                // Kind 13 and else take the list from SettingsScreenBinding; any kind not matched
                // above lands in else and scrolls left.
                val snapRecyclerView = (holder.binding as SettingsScreenBinding).list
                snapRecyclerView.smoothScrollBy(
                    (snapRecyclerView.getMeasuredWidth() * 0.5f).toInt(),
                    0
                )
            }

            else -> {
                val snapRecyclerView = (holder.binding as SettingsScreenBinding).list
                snapRecyclerView.smoothScrollBy(
                    -(snapRecyclerView.getMeasuredWidth() * 0.5f).toInt(),
                    0
                )
            }
        }
    }
}
