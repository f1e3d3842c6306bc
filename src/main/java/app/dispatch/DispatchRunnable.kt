/*
 * Runs one deferred UI action, chosen by an integer kind, and casts three untyped arguments to the
 * types that action needs. Whoever builds it must pass arguments in the order and types that
 * kind's branch reads, or run throws a ClassCastException. Kind 1 saves a reader page on a
 * coroutine. Kind 5 applies formats to an editor. Kind 13 shows a parsed changelog. Kind 15 starts
 * a chapter save unless one is running. Every other kind builds a tooltip and posts its placement.
 */
package app.dispatch

import android.support.v4.media.session.a_2
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import app.coroutines.CoroutineLauncher
import app.reader2.SaveImageTask
import dispatchers.MainDispatcherHolder
import lifecycle.LifecycleScopes
import java.io.File
import ru.zenvavo.ui.reader.ReaderActivity
import app.comments4.saveChapter
import app.core2.VersionData
import app.reader.download.ChaptersFragment
import kotlinx.coroutines.launch
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter
import app.ui.binding.ActivityUpdatingBinding
import org.json.JSONObject
import ru.zenvavo.client.formatting.json.model.AttachmentData
import ru.zenvavo.ui.main.update.UpdatingActivity
import app.attachment2.FormatNode
import app.richtext.RichTextFormatter
import app.ui.adapter.FilterItem
import app.ui.binding.EditorBinding2
import delegates.DelegateViewHolder
import app.ui.binding.TwoPanelBinding
import popup.PostLayoutTask
import ru.zenvavo.R

/**
 * Deferred action; [kind] selects what is done and how the three arguments are interpreted.
 */
class DispatchRunnable(
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val thirdArg: Any?,
    @JvmField val kind: Int,
) : Runnable {

    /** Any other kind (16, the title page's status row) shows the one-time search guide by its row. */
    override fun run() {
        // Any kind other than 1, 5, 13 and 15 falls to the else branch, so its arguments must
        // match that branch's casts.
        when (kind) {
            // kinds 0, 2-4, 6-12 and 14: in DispatchRunnablePending.kt until their screens compile
            1 -> {
                val activity = firstArg as ReaderActivity
                val folder = secondArg as File
                val pageId = thirdArg as String

                // The save task is bound to the scope taken from the reader's view model, not to
                // the activity.
                val scope = LifecycleScopes.viewModelScope(activity.viewModel)
                // The launch is started on the main dispatcher's immediate variant.
                CoroutineLauncher.launch(
                    scope,
                    MainDispatcherHolder.dispatcher.immediate,
                    0,
                    SaveImageTask(folder, pageId, activity),
                    2,
                )
            }
            5 -> {
                val binding = firstArg as EditorBinding2
                val holder = secondArg as DelegateViewHolder
                val richTextFormatter = thirdArg as RichTextFormatter

                // The bound item must be a FilterItem whose list is non-null, otherwise the list!!
                // below throws.
                val filterItem = holder.item as FilterItem
                val list = filterItem.list
                @Suppress("UNCHECKED_CAST")
                binding.editTextContent.setFormats(list!! as List<FormatNode>, richTextFormatter)
            }
            13 -> {
                val activity = firstArg as UpdatingActivity
                val binding = thirdArg as ActivityUpdatingBinding

                // Without a dialog config nothing is drawn, and secondArg is never cast.
                val config = activity.dialogConfig
                if (config != null) {
                    val versionData = secondArg as VersionData
                    // The changelog text must be a JSON object; malformed text makes JSONObject
                    // throw, and nothing here catches it. Null attachments pass through as null.
                    val spans = config.parseJson(
                        JSONObject(versionData.changelog),
                        @Suppress("UNCHECKED_CAST") (versionData.attachments as List<AttachmentData>?),
                        1.0f,
                    )
                    // A null result leaves the changelog view as it was.
                    if (spans != null) {
                        // The spans are copied into a new ArrayList before they reach the view.
                        binding.changelogView.setFormats(ArrayList(spans), activity.dialogConfig!!)
                    }
                }
            }
            15 -> {
                val fragment = firstArg as ChaptersFragment
                val chapter = secondArg as Chapter

                val viewModel = fragment.viewModel
                val job = viewModel.commentsJob
                // A save is launched only when there is no earlier job or it is no longer active,
                // so a trigger during a running save is ignored.
                if (job == null || !job.isActive) {
                    // The branch may be null and is passed on as null.
                    val branch = thirdArg as Branch?
                    viewModel.commentsJob = viewModel.viewModelScope.launch { saveChapter(viewModel, chapter, branch) }
                }
            }
            else -> {
                val holder = firstArg as DelegateViewHolder
                val owner = secondArg as LifecycleOwner
                val binding = thirdArg as TwoPanelBinding

                // The tooltip text is the catalog empty-results string.
                val message = holder.getString(R.string.catalog_empty_results)
                val tooltip = com.bumptech.glide.f.o(holder.context, message, 160, owner, 8)
                val content = binding.rootView
                val offset = a_2.u(4)

                // A one-element array holding the root view, so view below is that same root.
                val views = arrayOf<View>(content)
                val targets = views
                val view = targets[0]

                // If the tooltip reports it cannot be shown on the view, nothing is posted.
                if (tooltip.canShowOn(view)) {
                    // Posting defers the placement task to run later on the view's UI thread, not
                    // inside this call.
                    view.post(
                        PostLayoutTask(
                            tooltip,
                            view,
                            views,
                            tooltip,
                            content,
                            0,
                            offset,
                            0,
                        ),
                    )
                }
            }
        }
    }
}
