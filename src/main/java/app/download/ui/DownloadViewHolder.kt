/*
 * Holds the views of one active-download row and draws it. The init block binds views through
 * bindDownloadItem, attaches a DownloadActionListener with its own action code to the row and to
 * each of the three buttons, and gives the drag handle to the touch helper. bindStatus derives the
 * progress bar mode and color, the error box, the subtitles and the action button from the
 * DownloadState, item.source and item.priority. updateProgress draws the numeric progress. item
 * must be set before either method runs or a click arrives, since both read it.
 */
package app.download.ui

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.download.DownloadState
import app.downloads2.DownloadsFragment
import app.helpers.ThemeColors
import app.ui.binding.DownloadItemBinding
import app.media.adapter.DragTouchListener
import app.ui.helpers.LongClickHandler
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import np.NPFog
import ru.zenvavo.ui.widgets.CoverImageView

class DownloadViewHolder(
    view: View,
    val touchHelper: ItemTouchHelper,
    val callback: DownloadsFragment
) : RecyclerView.ViewHolder(view) {

    /**
     * Set by the adapter on every bind; reading it earlier throws.
     */
    lateinit var item: ActiveDownloadItem
    /**
     * Becomes true when the state changes from paused, and false on any other change. Calling
     * bindStatus again with the same state leaves it as it is.
     */
    var wasIndeterminate = false
    val binding: DownloadItemBinding
    /**
     * Resolved from the root view each time it is read and used for theme color lookups.
     */
    val context: Context get() = binding.root.context

    init {
        val binding = bindDownloadItem(view)
        this.binding = binding

        // Long click on the item starts dragging
        binding.root.setOnLongClickListener(LongClickHandler(2, this))
        // Touches on the drag handle are passed to the touch helper, which starts the drag.
        binding.buttonDrag.setOnTouchListener(DragTouchListener(touchHelper, this, 0))

        // Navigate to preview on tap
        binding.root.setOnClickListener(DownloadActionListener(this, 0))

        binding.actionButton.setOnClickListener(DownloadActionListener(this, 1))
        binding.secondaryActionButton.setOnClickListener(DownloadActionListener(this, 2))
        binding.queueButton.setOnClickListener(DownloadActionListener(this, 3))

        android.support.v4.media.session.a_2.a(binding.secondaryActionButton, 0.96f, 0.0f, false, 6)
        android.support.v4.media.session.a_2.a(binding.actionButton, 0.96f, 0.0f, false, 6)
        android.support.v4.media.session.a_2.a(binding.queueButton, 0.96f, 0.0f, false, 6)
    }

    fun bindStatus(s: DownloadState) {
        // Example: a change from paused to finished sets this true, so the bar below is not reset
        // to zero.
        if (item.info != s) wasIndeterminate = item.info.isPaused

        item.info = s

        // Progress bar
        if (s.isFinished && !wasIndeterminate) {
            // A finished state that was not reached from paused empties the bar without animation.
            // In every other case the bar is indeterminate exactly while the state is in progress.
            binding.linearProgressBar.isIndeterminate = false
            binding.linearProgressBar.setProgressCompat(0, false)
        } else {
            binding.linearProgressBar.isIndeterminate = s.isInProgress
        }

        // Progress bar color
        binding.linearProgressBar.setIndicatorColor(
            if (s.isPaused || (!wasIndeterminate && s.isQueued)) {
                // The dimmed color at 15% alpha is used when paused, or when queued and the state
                // did not change from paused. Every other case gets the theme color.
                ThemeColors.withAlpha(0.15f, ThemeColors.resolveColor(context, 2130969959))
            } else {
                ThemeColors.resolveColor(context, 2130969231)
            }
        )

        // Progress text
        val progressTextStr = "${item.source.completedCount} / ${item.source.chapterCount}"
        binding.textViewSubtitle2.setText(progressTextStr)

        // Error view
        val showError = item.priority > 0 && item.source.progress <= 0 && (s.isFinished || s.isPaused)
        // Example: priority 2, progress 0 and paused shows the box with a count of 2. Any positive
        // progress keeps it hidden. item.priority is shown as the error count.
        binding.linearLayoutError.setVisibility(if(showError) View.VISIBLE else View.GONE)
        binding.textView.setText("Ошибки: ${item.priority}")

        // These visibility checks read the error box's visibility just set above, so that
        // assignment must come first. The count appears only when chapters exist and there is no
        // error. The progress bar is hidden while the error box is shown.
        binding.textViewSubtitle2.setVisibility(if (item.source.chapterCount > 0 && binding.linearLayoutError.visibility != View.VISIBLE) View.VISIBLE else View.GONE)

        binding.linearProgressBar.setVisibility(if(!(binding.linearLayoutError.visibility == View.VISIBLE)) View.VISIBLE else View.GONE)

        // The drag handle is shown only for active items.
        binding.buttonDrag.setVisibility(if (item.isActive) View.VISIBLE else View.GONE)

        // Action button icon tint
        val iconColor = ColorStateList.valueOf(ThemeColors.resolveColor(context, if (s.isPaused) 2130969959 else 2130969962))
        binding.actionButton.setIconTint(iconColor)

        // Text & Icon
        val actionText: String
        val actionIcon: Int

        // The first matching rule picks both the label and the icon. An error or waiting for Wi-Fi
        // comes first, then FAILED or paused, then the default.
        val isError = binding.linearLayoutError.visibility == View.VISIBLE

        if (isError || s.isWaitingForWifi) {
            actionText = context.getString(NPFog.d(2070200129))
            actionIcon = 2131231047
        } else if (s == DownloadState.FAILED || s.isPaused) {
            actionText = context.getString(NPFog.d(2070199627))
            actionIcon = 2131231110
        } else {
            actionText = context.getString(2131952364)
            actionIcon = 2131231107
        }

        binding.actionButton.setText(actionText)
        binding.actionButton.setIconResource(actionIcon)

        // Status text
        val statusTxt = when {
             // The first match wins, so an in-progress state is reported even if other flags are
             // set. FAILED with priority 0 falls through to an empty string.
             s.isInProgress || s == DownloadState.DOWNLOADING -> context.getString(NPFog.d(2070200217))
             s.isPaused -> context.getString(2131952364)
             s.isQueued -> context.getString(2131952620)
             s.isWaitingForWifi -> context.getString(2131952621)
             s == DownloadState.FAILED && item.priority > 0 -> context.getString(2131951760)
             else -> ""
        }
        binding.textViewSubtitle.setText(statusTxt)
    }

    /**
     * The first two arguments are counts, not percentages, and only percent moves the bar.
     * Example: (3, 10, 30) shows "30%   3 из 10" with the bar animated to 30.
     */
    fun updateProgress(percentActual: Float, percentTotal: Float, percent: Int) {
        // A total of zero or less resets the bar without animation and leaves the subtitle text as
        // it was.
        if (percentTotal <= 0f) {
            binding.linearProgressBar.setProgressCompat(0, false)
        } else {
            binding.textViewSubtitle2.setText("${item.source.completedCount} / ${item.source.chapterCount}")

            binding.linearProgressBar.setProgressCompat(percent, true)

            val actualProgress = percentActual.toInt().toString()
            val totalProgress = percentTotal.toInt().toString()
            binding.textViewSubtitle2.setVisibility(View.VISIBLE)
            binding.textViewSubtitle2.setText("$percent%   $actualProgress из $totalProgress")
        }
    }
}

// Looks up the item's views and fails with the id of the first missing one
private fun bindDownloadItem(view: View): DownloadItemBinding {
    // id is updated before each lookup, so the throw at the end names the view that was missing.
    var id = 2131361950
    run {
        val actionButton = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, id) ?: return@run
        id = 2131361985
        val buttonDrag = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, id) ?: return@run
        id = 2131362014
        val secondaryActionButton = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, id) ?: return@run
        id = 2131362018
        val queueButton = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, id) ?: return@run
        id = 2131362315
        val imageView = androidx.viewbinding.ViewBindings.findChildViewById<CoverImageView>(view, id) ?: return@run
        // The root is assumed to be a ConstraintLayout; any other view class makes this cast
        // throw.
        val root = view as ConstraintLayout
        id = 2131362472
        // These three layouts are only checked for presence and are not passed to the binding.
        androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
        id = 2131362477
        androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
        id = 2131362481
        androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
        id = 2131362493
        val linearLayoutError = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
        id = 2131362522
        val linearProgressBar = androidx.viewbinding.ViewBindings.findChildViewById<LinearProgressIndicator>(view, id) ?: return@run
        id = 2131362905
        val textView = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
        id = 2131362965
        val textViewSubtitle = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
        id = 2131362966
        val textViewSubtitle2 = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
        id = 2131362973
        val textViewTitle = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
        return DownloadItemBinding(
            root, actionButton, buttonDrag, secondaryActionButton, queueButton,
            imageView, linearLayoutError, linearProgressBar, textView, textViewSubtitle,
            textViewSubtitle2, textViewTitle
        )
    }
    // Reached only after a failed lookup has left run early.
    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
}
