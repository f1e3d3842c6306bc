package app.archive.ui

import android.content.Context
import android.content.res.ColorStateList
import android.support.v4.media.session.a_2
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import app.ui.binding.SettingsFormBinding
import app.download.DownloadState
import np.NPFog
import app.helpers.ThemeColors

/**
 * Binds one download-queue row. The constructor looks up every child view, wraps them in a
 * SettingsFormBinding, tints the retry button and attaches one ItemClickListener per clickable
 * area. bindState turns a DownloadState and an error message into the indicator mode and colour,
 * the error marker, the button icon, the status text and the subtitle visibility, while
 * updateProgress and updateSubtitle push the page counter. item is set from outside and must be
 * assigned before any of these methods runs or a click arrives, since all of them read its entity.
 */
class ItemViewHolder(
    view: View,
    lifecycleOwner: androidx.lifecycle.LifecycleOwner,
    callback: ArchiveOptionsFragment,
) : RecyclerView.ViewHolder(view) {

    /**
     * Reading it before assignment throws UninitializedPropertyAccessException; the holder and its
     * listeners read it anew on each call, so rebinding only needs to replace it.
     */
    lateinit var item: EpisodeItem
    val lifecycleOwner: androidx.lifecycle.LifecycleOwner
    val callback: ArchiveOptionsFragment
    val binding: SettingsFormBinding

    init {
        this.lifecycleOwner = lifecycleOwner
        this.callback = callback
        // Every view of the layout is required; the first missing one is reported by name
        fun missingView(id: Int): Nothing {
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        val toggleButton = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131361942) ?: missingView(2131361942)
        val retryButton = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131361950) ?: missingView(2131361950)
        val errorImage = androidx.viewbinding.ViewBindings.findChildViewById<ImageView>(view, 2131362330) ?: missingView(2131362330)
        // This view is only checked for presence; it is not kept or passed to the binding.
        androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362481) ?: missingView(2131362481)
        val infoLayout = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362514) ?: missingView(2131362514)
        val statusLayout = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362516) ?: missingView(2131362516)
        val indicator = androidx.viewbinding.ViewBindings.findChildViewById<LinearProgressIndicator>(view, 2131362522)
            ?: missingView(2131362522)
        val titleView = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362965) ?: missingView(2131362965)
        val subtitleView = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362966) ?: missingView(2131362966)
        val statusView = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362968) ?: missingView(2131362968)
        val countView = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362973) ?: missingView(2131362973)
        // The root cast throws ClassCastException if the layout root is not a ConstraintLayout.
        binding = SettingsFormBinding(
            view as ConstraintLayout, toggleButton, retryButton, errorImage, infoLayout, statusLayout,
            indicator, titleView, subtitleView, statusView, countView
        )
        // withAlpha takes 0 to 255, so 20 leaves the theme colour at about 8% opacity (20 / 255 ≈
        // 0.078).
        retryButton.setBackgroundTintList(
            ColorStateList.valueOf(
                ThemeColors.resolveColor(
                    getContext(),
                    2130969727
                )
            ).withAlpha(20)
        )
        a_2.a(toggleButton, 0.97f, 0.78f, false, 4)
        a_2.a(retryButton, 0.97f, 0.78f, false, 4)
        // The kinds match ItemClickListener: 0 for the status area, 1 for the retry button, 2 for
        // the toggle button.
        statusLayout.setOnClickListener(ItemClickListener(this, 0))
        retryButton.setOnClickListener(ItemClickListener(this, 1))
        toggleButton.setOnClickListener(ItemClickListener(this, 2))
    }

    fun getContext(): Context {
        val context = binding.root.context
        return context
    }

    fun bindState(state: DownloadState, errorMessage: String?) {
        val n = binding
        (n.secondaryButton as LinearProgressIndicator).isIndeterminate = state.isLoading
        (n.secondaryButton as LinearProgressIndicator).setIndicatorColor(
            if (state.isInProgress) ThemeColors.resolveColor(getContext(), 2130969231)
            else ThemeColors.withAlpha(0.2f, ThemeColors.resolveColor(getContext(), 2130969959))
        )
        // The message is stored on the entity before any check below, so a null argument clears an
        // earlier error, and the kind 0 click later shows whatever was stored last.
        item.entity.extra = errorMessage
        val errorView = n.actionButton
        val shownMessage = item.entity.extra
        // The error view shows only for FAILED with a non-empty message; a failure without text
        // stays hidden.
        errorView.visibility =
            if ((state == DownloadState.FAILED) && shownMessage != null && shownMessage.length != 0) View.VISIBLE else View.GONE
        val iconMessage = item.entity.extra
        // There are three icons: FAILED with a message; any state that is neither FAILED nor
        // paused; and the rest, meaning paused, or FAILED without a message.
        n.confirmButton.setIconResource(
            if (iconMessage != null && iconMessage.length != 0 && (state == DownloadState.FAILED)) 2131230998
            else if (state != DownloadState.FAILED && !state.isPaused) 2131231107
            else 2131231047
        )
        val context = getContext()
        // The checks run in order: loading or DOWNLOADING first, then queued or FETCHED, then
        // waiting for Wi-Fi, then FAILED. A FAILED item without a message falls back to the same
        // string as every remaining state.
        val textRes = if (!state.isLoading && state != DownloadState.DOWNLOADING) {
            if (!state.isQueued && state != DownloadState.FETCHED) {
                if (state.isWaitingForWifi) {
                    2131952621
                } else if (state == DownloadState.FAILED) {
                    val failedMessage = item.entity.extra
                    if (failedMessage != null && failedMessage.length != 0) 2131951760 else 2131952364
                } else {
                    2131952364
                }
            } else {
                2131952620
            }
        } else {
            NPFog.d(2070200217)
        }
        (n.detailsView as TextView).text = context.getString(textRes)
        val subtitle = n.contentView as TextView
        // This is read before the visibility changes below, so the counter is refreshed only on a
        // hidden-to-visible change.
        val wasHidden = subtitle.visibility != View.VISIBLE
        // A chapter whose page count is not known yet (total 0) hides the subtitle.
        subtitle.visibility = if (!(item.entity.total > 0)) View.GONE else View.VISIBLE
        // Refresh the counter text when the subtitle has just become visible
        if (wasHidden && subtitle.visibility == View.VISIBLE) {
            updateSubtitle(item.entity.current.toFloat(), item.entity.total.toFloat())
        }
    }

    /**
     * progress is animated into the indicator, while current and total only feed the counter text,
     * which is rewritten even while the subtitle is hidden.
     */
    fun updateProgress(current: Float, total: Float, progress: Int) {
        val n = binding
        (n.secondaryButton as LinearProgressIndicator).setProgressCompat(progress, true)
        val subtitle = n.contentView as TextView
        val totalValue = item.entity.total
        // Visibility follows the stored page total of the entity, not the total argument.
        subtitle.visibility = if (!(totalValue > 0)) View.GONE else View.VISIBLE
        updateSubtitle(current, total)
    }

    fun updateSubtitle(current: Float, total: Float) {
        // Fails early when no item is bound yet
        item
        // toInt truncates toward zero, so current 12.9 and total 40.0 show as 12 and 40 on either
        // side of the fixed middle word.
        val s = current.toInt().toString()
        item
        val s1 = total.toInt().toString()
        val s2 = "$s \u0438\u0437 $s1"
        (binding.contentView as TextView).setText(s2)
    }
}
