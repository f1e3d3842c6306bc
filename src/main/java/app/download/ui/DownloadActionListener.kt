/*
 * Turns a tap on one of a download row's four controls into an action, chosen by the code given at
 * construction. Code 0 builds a Media from the row's source and passes it to the fragment's
 * loadPreview. Code 1 cancels the download, asking first when the row has anything to lose. Code 2
 * looks at the source status and either opens a confirm dialog, relaunches the restart job, or
 * cancels by slug. Any other code opens a queue screen for the slug. Every branch reads
 * holder.item and holder.callback at click time, so the holder must be bound before a click
 * arrives.
 */
package app.download.ui

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.archive.ui.DialogDismissListener
import androidx.lifecycle.viewModelScope
import app.downloads2.RestartDownloadsAction
import app.downloads2.mediaDelete
import app.helpers.ThemeColors
import app.settings3.DialogButtonClickListener
import app.ui.helpers.DownloadQueueArgs
import app.navigation.router
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.button.MaterialButton
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import np.NPFog
import ru.zenvavo.client.model.media.Media

/**
 * One instance is made per control, and it reads the holder on each click rather than keeping a
 * copy. A recycled holder therefore acts on whatever item it shows now.
 */
class DownloadActionListener(
    private val holder: DownloadViewHolder,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> { // Item click opens the media page
                 val s = holder.item.source
                 // The Media is copied field by field from the source, and the source's id goes
                 // into timestamp.
                 holder.callback.loadPreview(
                     Media(
                         sourceId = s.sourceId,
                         name = s.name,
                         imageUrl = s.cover,
                         slugUrl = s.slugUrl,
                         model = s.model,
                         timestamp = s.id
                     )
                 )
            }
            1 -> { // Cancel button
                val fragment = holder.callback
                val binding = holder.binding
                // Despite its name, this is true when the error box is showing, the status reports
                // in-progress, or any chapters or progress exist. For example, completedCount 3
                // with everything else idle still asks for confirmation. Only a row with none of
                // these is cancelled without a prompt.
                val isWaitingForWifi = binding.linearLayoutError.visibility == View.VISIBLE
                               || holder.item.info.isInProgress()
                               || holder.item.source.completedCount > 0
                               || holder.item.source.progress > 0

                if (isWaitingForWifi) {
                     val slug = holder.item.source.slugUrl
                     val source = holder.item.source.sourceId
                     // The cancel lambda uses the slug and source read before the dialog opens.
                     // Confirming therefore cancels the download shown at tap time, even if the
                     // holder is rebound while the dialog is up.
                     com.bumptech.glide.d_2.c0(
                         fragment.requireActivity(),
                         "Вы действительно хотите отменить скачивание?",
                         2131951755,
                         0,
                         null,
                         { fragment.viewModel.downloadManager.cancelDownload(slug, source) },
                         28
                     )
                } else {
                    fragment.viewModel.downloadManager.cancelDownload(holder.item.source.slugUrl, holder.item.source.sourceId)
                }
            }
            2 -> { // Pause/Resume button
                val fragment = holder.callback
                if (holder.item.source.status.isWaitingForWifi) {
                    val item = holder.item.source
                    val activity = fragment.requireActivity()
                    val title = item.name
                    // Confirming lets this download run without Wi-Fi.
                    val onConfirm = { fragment.viewModel.mediaDelete(item) }

                    val dialog = Ref.ObjectRef<DialogInterface?>()

                    val root = activity.layoutInflater.inflate(2131558474, null, false)
                    // id always holds the view currently being looked up. When a lookup returns
                    // null, the exception after run names that exact view.
                    var id = 2131361950
                    run {
                         val btnClose = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(root, id) ?: return@run
                         id = 2131361980
                         val btnReset = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(root, id) ?: return@run
                         id = 2131361982
                         val btnConfirm = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(root, id) ?: return@run
                         id = 2131362412
                         val optionLayout = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(root, id) ?: return@run
                         id = 2131362848
                         val titleView = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(root, id) ?: return@run
                         val scrollView = root as NestedScrollView

                         // The title is a string resource followed by the item name in guillemets.
                         titleView.setText(activity.getString(NPFog.d(2070200217)) + " «" + title + "»")

                         val bgColor = ColorStateList.valueOf(ThemeColors.resolveColor(activity, 2130969231))
                         // The confirm button's background is the theme color at alpha 20 out of
                         // 255.
                         btnConfirm.setBackgroundTintList(bgColor.withAlpha(20))

                         // The close button, the option row and the reset button only dismiss the
                         // dialog, each with its own code. Only the confirm button runs onConfirm.
                         btnClose.setOnClickListener(DialogDismissListener(dialog, 18))
                         optionLayout.setOnClickListener(DialogDismissListener(dialog, 19))
                         btnReset.setOnClickListener(DialogDismissListener(dialog, 20))
                         btnConfirm.setOnClickListener(DialogButtonClickListener(onConfirm, dialog, 1))

                         val builderObj = MaterialAlertDialogBuilder(activity, 2132017907)
                         builderObj.setView(scrollView)
                         dialog.element = builderObj.show()
                         return
                    }
                    // Reached only when one of the five view lookups failed.
                    throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
                } else if (holder.item.source.status.isPaused || holder.item.source.status.isFinished) {
                    val slug = holder.item.source.slugUrl
                    val source = holder.item.source.sourceId
                    // The restart action is told whether the error box is currently showing.
                    val includeError = holder.binding.linearLayoutError.visibility == View.VISIBLE
                    val viewModel = fragment.viewModel
                    val job = viewModel.restartJob
                    // Only one restart job runs at a time
                    if (job == null || !job.isActive) {
                        // A second tap while the job is active is ignored. Once the job has
                        // finished or been cancelled, a new one replaces it in restartJob. The job
                        // runs in viewModelScope, so it is tied to the view model rather than to
                        // this row.
                        viewModel.restartJob = viewModel.viewModelScope.launch {
                            RestartDownloadsAction(viewModel, slug, source, includeError).run()
                        }
                    }
                } else {
                    val s = holder.item.source
                    // Every other status calls the one-argument cancelDownload with the slug
                    // alone, without the source id.
                    fragment.viewModel.downloadManager.cancelDownload(s.slugUrl)
                }
            }
            else -> { // Queue button
                val fragment = holder.callback
                val entity = holder.item.source
                val router = fragment.router()
                val slug = entity.slugUrl
                val source = entity.sourceId
                val name = entity.name
                // The screen key is unique per slug, so the slug "abc" gives "download_queue_abc".
                val key = "download_queue_$slug"
                val args = DownloadQueueArgs(slug, source, name)
                router.navigateTo(FragmentScreen(key, false, args))
            }
        }
    }
}
