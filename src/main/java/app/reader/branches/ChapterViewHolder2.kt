/*
 * Binds one chapter row, showing its BranchItem2's download state and progress and the adapter's
 * selection mode. The item must be assigned before any other call, since each method reads the
 * lateinit item. Download updates come in through bindLoadState and setProgress, which also write
 * state and progress back into the item. bindSelection swaps the progress frame and the bookmark
 * button for a checkbox and back, fading between them only when the mode changes.
 */
package app.reader.branches

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.download.DownloadInfo
import app.download.DownloadState
import androidx.recyclerview.selection.SelectionTracker
import app.helpers.ThemeColors
import app.reader.download.ChapterActionListener
import app.reader.download.ChapterItem
import app.listing2.BranchItem2
import androidx.appcompat.content.res.AppCompatResources
import app.notifications.SwitchCheckListener
import app.ui.binding.ProgressItemBinding
import app.extensions.FragmentExtensions
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LifecycleOwner

class ChapterViewHolder2(
    view: View,
    val callback: ChapterActionListener,
    val lifecycleOwner: LifecycleOwner
) : RecyclerView.ViewHolder(view), ChapterItem {
    val binding: ProgressItemBinding = ProgressItemBinding.bind(view)
    /**
     * selected starts false and is handed, together with the lifecycle owner, to the bookmark
     * button's setup in init.
     */
    val selected = MutableLiveData(false)

    lateinit var item: BranchItem2
    val context: Context
        get() = binding.rootLayout.context

    init {
        // Each listener gets a different index, 0 to 4 in the order below, and is set once per
        // holder rather than on each bind.
        binding.rootLayout.setOnClickListener(ChapterClickListener(this, 0))
        binding.buttonBookmark.setOnClickListener(ChapterClickListener(this, 1))
        binding.textViewDate.setOnClickListener(ChapterClickListener(this, 2))
        binding.textViewModeration.setOnClickListener(ChapterClickListener(this, 3))
        binding.secondaryButton.setOnClickListener(ChapterClickListener(this, 4))

        android.support.v4.media.session.a_2.K(
            binding.buttonBookmark, selected, lifecycleOwner, android.R.attr.textColorPrimary,
            false, false, false, null, 120
        )
        android.support.v4.media.session.a_2.e(binding.rootLayout, 0.0f, null, 0.0f, 7)
        android.support.v4.media.session.a_2.a(binding.secondaryButton, 0.95f, 0.72f, false, 4)
        binding.buttonBookmark.visibility = android.view.View.VISIBLE
    }

    /**
     * Reads the lateinit item, so asking for id before an item is assigned throws
     * UninitializedPropertyAccessException.
     */
    override val id: Int get() = item.itemId()

    override fun bindLoadState(info: DownloadInfo) {
        val state = info.state
        item.state = state

        // On success the download path goes into the chapter only when it has no local path yet,
        // so an existing path is kept; with a null chapter nothing is written.
        if (state == DownloadState.SUCCEEDED) {
            val chapter = item.chapter
            if (chapter == null || !chapter.hasLocalPath())
                item.chapter?.localPath = info.path
        }

        // A finished download resets progress to -1 and the bar to 0 without animation.
        if (item.state.isFinished()) {
            item.progress = -1
            binding.progressIndicator.setProgressCompat(0, false)
        }

        // && binds tighter than ||, so a branch with a local path shows the marker by itself; a
        // chapter shows it only if it has a local path and is not unavailable.
        binding.imageViewLocal.isVisible = item.chapter?.hasLocalPath() == true && item.chapter?.isUnavailable() != true || item.branch?.hasLocalPath() == true
        // The bar shows only while the state is neither finished nor idle.
        binding.progressIndicator.isVisible = !item.state.isFinished() && !item.state.isIdle()
        binding.progressIndicator.isIndeterminate = state.isIndeterminate()

        // The branch is passed on for the icon only when the chapter has more than one branch;
        // with zero or one branch, or no chapter, null goes in.
        val secondaryIcon = item.takeIf { ((item.chapter?.branches?.size ?: 0)) > 1 }?.branch
        // With hideExtras the button gets no icon; otherwise the resource comes from chapter, that
        // branch, the state and the first non-null of branch error and chapter error.
        val icon = if (item.hideExtras) null else
            AppCompatResources.getDrawable(
                context,
                FragmentExtensions.downloadIconRes(
                    item.chapter,
                    secondaryIcon,
                    state,
                    item.branch?.error ?: item.chapter?.error
                )
            )

        // The tint then uses the first theme attribute when the chapter or the branch has an error
        // and the download is finished, and the second attribute in every other case.
        binding.secondaryButton.icon = icon
        // theme attribute ids
        binding.secondaryButton.setIconTint(ColorStateList.valueOf(ThemeColors.resolveColor(context,
            when {
                (item.chapter?.error ?: item.branch?.error) != null && item.state.isFinished() -> 2130969727
                else -> 2130969962
            }
        )))
        // The size argument is 13 for a finished chapter that has a local path and 14 otherwise.
        binding.secondaryButton.iconSize = android.support.v4.media.session.a_2.u(
            when {
                item.chapter?.hasLocalPath() == true && item.state.isFinished() -> 13
                else -> 14
            }
        )
    }

    /**
     * Progress is kept in the item as well as animated on the bar; bindLoadState puts it back to
     * -1 once the download finishes.
     */
    override fun setProgress(progress: Int) {
        item.progress = progress
        binding.progressIndicator.setProgressCompat(progress, true)
    }

    override fun bindSelection(selectionTracker: SelectionTracker<Long>, isSelectionMode: Boolean) {
        // Unavailable chapters never get a checkbox, even in selection mode; a missing chapter
        // counts as available.
        val shouldShowCheckbox: Boolean = (item.chapter?.isUnavailable() != true)

        // The fade runs only when the checkbox's current visibility differs from the new mode, so
        // rebinding in the same mode does not restart it; the incoming view fades to 1 while the
        // outgoing one drops to alpha 0.
        if (isSelectionMode && shouldShowCheckbox) {
            if (!binding.checkbox.isVisible) {
                binding.checkbox.clearAnimation()
                binding.checkbox.animate().alpha(1f).setDuration(200).start()
                binding.frameProgress.alpha = 0f
            }
        } else {
            if (binding.checkbox.isVisible) {
                binding.frameProgress.clearAnimation()
                binding.frameProgress.animate().alpha(1f).setDuration(200).start()
                binding.checkbox.alpha = 0f
            }
        }

        binding.checkbox.isVisible = isSelectionMode && shouldShowCheckbox
        binding.frameProgress.visibility = if (isSelectionMode && shouldShowCheckbox) View.GONE else View.VISIBLE
        binding.buttonBookmark.visibility = if (isSelectionMode && shouldShowCheckbox) View.GONE else View.VISIBLE
        // Besides checkbox mode and hideExtras, the date hides only for an unavailable chapter
        // that has no branch.
        binding.textViewDate.isVisible = !(isSelectionMode && shouldShowCheckbox) && !item.hideExtras &&
                (item.branch != null || item.chapter?.isUnavailable() != true)

        val layoutParams = binding.layoutLabel.layoutParams as ViewGroup.MarginLayoutParams
        // The margin is set back to 0 outside checkbox mode, so a recycled row does not keep the
        // shift.
        layoutParams.marginStart = when {
            isSelectionMode && shouldShowCheckbox -> android.support.v4.media.session.a_2.v(context, 14)
            else -> 0
        }
        binding.layoutLabel.layoutParams = layoutParams

        val checkbox = binding.checkbox
        if (isSelectionMode) {
            // The checked state comes from the tracker, looked up by the item's id as a Long key.
            checkbox.isChecked = selectionTracker.selection.contains(item.itemId().toLong())

            if (shouldShowCheckbox)
                // Listeners are attached only for selectable rows in selection mode and cleared
                // otherwise, so a toggle reaches the tracker only in that case.
                checkbox.setOnCheckedChangeListener(SwitchCheckListener(selectionTracker, 2, this))
            else
                checkbox.setOnCheckedChangeListener(null)
        } else {
            checkbox.setOnCheckedChangeListener(null)
        }
    }
}
