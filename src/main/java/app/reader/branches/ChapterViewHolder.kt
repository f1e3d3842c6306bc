/*
 * Binds one branch row of a chapter list. The constructor wires click and touch listeners to the
 * row's views, while bindLoadState, setProgress and bindSelection update the same binding as
 * download and selection state change. All of them, and every click, read the BranchItem in item,
 * which must be assigned first. Download state, progress and local path are kept on that item, so
 * they survive when the views are rebound.
 */
package app.reader.branches

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.RecyclerView
import app.download.DownloadInfo
import app.download.DownloadState
import app.extensions.FragmentExtensions
import app.helpers.ThemeColors
import app.notifications.SwitchCheckListener
import app.reader.download.ChapterActionListener
import app.reader.download.ChapterItem
import app.listing2.BranchItem
import app.ui.binding.ProgressItemBinding
import app.ui.helpers.LongClickHandler
import androidx.lifecycle.LifecycleOwner

class ChapterViewHolder(
    view: View,
    @JvmField public val callback: ChapterActionListener,
    @JvmField public val lifecycleOwner: LifecycleOwner
) : RecyclerView.ViewHolder(view), ChapterItem {
    /**
     * Reading this before it is assigned throws, as with any lateinit property; requireItem and id
     * both go through it.
     */
    lateinit var item: BranchItem
    @JvmField public val binding: ProgressItemBinding = ProgressItemBinding.bind(view)
    /**
     * This is also the selection key: bindSelection looks it up in the tracker as a Long.
     */
    override val id: Int
        get() = requireItem().itemId()

    @JvmName("requireItem")
    fun requireItem(): BranchItem {
        return item
    }

    override fun bindLoadState(info: DownloadInfo) {
        val current = requireItem()
        val state = info.state
        // The state is stored first, since every later check here reads it back from the item.
        current.state = state
        // A successful download supplies the path only when the branch has none yet, so an
        // existing local path is kept.
        if (state == DownloadState.SUCCEEDED && !requireItem().branch.hasLocalPath()) {
            requireItem().branch.localPath = info.path
        }
        // Once the download is finished, progress -1 on the item and 0 on the indicator clear the
        // last value, so a later download starts empty.
        if (requireItem().state.isFinished()) {
            requireItem().progress = -1
            binding.progressIndicator.setProgressCompat(0, false)
        }
        val n = binding
        n.imageViewLocal.setVisibility(if (requireItem().branch.hasLocalPath()) 0 else 8)
        val indicator = n.progressIndicator
        // Visibility 8 is GONE and 0 is VISIBLE: the bar shows only while unfinished, and it spins
        // without a value while loading.
        indicator.setVisibility(if (requireItem().state.isFinished()) 8 else 0)
        indicator.setIndeterminate(state.isLoading())
        val drawable = AppCompatResources.getDrawable(context, FragmentExtensions.downloadIconRes(requireItem().chapter, requireItem().branch, requireItem().state, requireItem().branch.error))
        val button = n.secondaryButton
        button.setIcon(drawable)
        // Theme color attributes for the download icon tint
        val tintAttr = if (requireItem().branch.error != null && requireItem().state.isFinished()) 2130969727 else 2130969962
        button.setIconTint(ColorStateList.valueOf(ThemeColors.resolveColor(context, tintAttr)))
        button.setIconSize(android.support.v4.media.session.a_2.u(if (requireItem().branch.hasLocalPath() && requireItem().state.isFinished()) 13 else 14))
    }

    override fun bindSelection(selectionTracker: SelectionTracker<Long>, isSelected: Boolean) {
        val n = binding
        if (isSelected) {
            val checkbox = n.checkbox
            if (checkbox.getVisibility() != 0) {
                val shown = n.checkbox
                shown.clearAnimation()
                shown.animate().alpha(1f).setDuration(200L).start()
                n.frameProgress.setAlpha(0f)
            }
        } else {
            val checkbox = n.checkbox
            if (checkbox.getVisibility() == 0) {
                val frame = n.frameProgress
                frame.clearAnimation()
                frame.animate().alpha(1f).setDuration(200L).start()
                n.checkbox.setAlpha(0f)
            }
        }
        n.checkbox.setVisibility(if (isSelected) 0 else 8)
        n.frameProgress.setVisibility(if (!isSelected) 0 else 8)
        n.textViewDate.setVisibility(if (!isSelected) 0 else 8)
        if (isSelected) {
            // The checkbox mirrors the tracker, and the listener is attached after setChecked so
            // that this bind's initial value does not reach it.
            val contains = selectionTracker.selection.contains(requireItem().itemId().toLong())
            val checkbox = n.checkbox
            checkbox.setChecked(contains)
            checkbox.setOnCheckedChangeListener(SwitchCheckListener(selectionTracker, 1, this))
        }
    }

    override fun setProgress(progress: Int) {
        binding.progressIndicator.setProgressCompat(progress, true)
        requireItem().progress = progress
    }

    init {
        // Modes match ChapterClickListener: 0 opens the chapter, 1 shows branch info, 2 shows the
        // moderation label, and 3 falls to its download-button branch.
        binding.rootLayout.setOnClickListener(ChapterClickListener(this, 0))
        binding.textViewDate.setOnClickListener(ChapterClickListener(this, 1))
        binding.textViewModeration.setOnClickListener(ChapterClickListener(this, 2))
        val button = binding.secondaryButton
        button.setOnClickListener(ChapterClickListener(this, 3))
        button.setOnLongClickListener(LongClickHandler(4, this))
        val labelLayout = binding.layoutLabel
        val textView = binding.textView
        // Theme color attribute for the title's resting color
        val normalColor = ThemeColors.resolveColor(context, 2130969959)
        val pressedColor = ThemeColors.resolveColor(context, android.R.attr.textColorPrimary)
        val root = binding.rootLayout
        // onTouch returns false, so the touch still reaches the click listener set above.
        root.setOnTouchListener(TouchColorListener(textView, pressedColor, labelLayout, normalColor))
        val layoutParams = root.getLayoutParams() ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
        layoutParams.height = android.support.v4.media.session.a_2.u(34)
        root.setLayoutParams(layoutParams)
        root.setForeground(null)
        binding.buttonBookmark.setVisibility(4)
    }

    val context: Context
        get() = binding.rootLayout.getContext()
}
