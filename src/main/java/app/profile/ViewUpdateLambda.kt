package app.profile

import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.comments.PermissionUtils
import app.reader2.ShareImageTask
import app.dispatch.DispatchRunnable as SaveImageAction
import app.ui.actions2.MenuFragment
import app.manga.data.MangaPage
import ru.zenvavo.ui.reader.ReaderActivity
import np.NPFog
import java.io.File
import java.io.FileInputStream
import androidx.core.view.isVisible
import app.comments.buildCommentItems
import app.dialog2.AuthDialogFragment
import app.comments4.MediaArgs
import app.comments4.ChapterDownloadDialog
import app.feed.CommentFeedItem
import app.core2.VersionData
import app.imageviewer.ImageViewerExtras
import app.imageviewer.ImageZoomController
import app.viewer.ViewerImageCallback
import ru.zenvavo.ui.preview.image.ImageViewerActivity
import app.favourite.PersonDetailViewModel
import app.favourite.ReloadPersonTask
import kotlinx.coroutines.Dispatchers
import ui.base.BaseViewModel.Companion.launchWithLoading
import androidx.core.view.children
import app.editor.ImageFormatsView
import app.pages.BaseListFragment
import app.notifications2.NotificationsFragment
import ru.zenvavo.ui.widgets.edittext.EditTextFormattingView
import androidx.recyclerview.widget.RecyclerView

/**
 * Shared callback whose behaviour is selected by [id]; [receiver] is the object it acts on.
 */
@Suppress("UNCHECKED_CAST")
class ViewUpdateLambda(
    @JvmField val id: Int,
    @JvmField val receiver: Any,
) : (Any?) -> Any? {
    /**
     * Casts p1 and receiver to the types each kind expects, so a caller that pairs the wrong kind
     * with the wrong arguments fails with a ClassCastException; an unknown kind throws
     * IllegalStateException.
     */
    override fun invoke(p1: Any?): Any? {
        when (id) {
            0 -> {
                // A null username is ignored, so both the displayed text and the stored user keep
                // their old value.
                val username = p1 as String?
                if (username != null) {
                    val fragment = receiver as UserProfileFragment
                    fragment.binding.textViewUsername.text = username
                    fragment.user?.username = username
                }
            }
            2 -> {
                val update = p1 as VersionData?
                val fragment = receiver as SettingsFragment
                // The banner is hidden whenever update is null, and its text is only filled in
                // when there is an update to describe.
                fragment.binding.viewUpdate.isVisible = update != null
                if (update != null) {
                    val binding = fragment.binding
                    binding.viewUpdate.text = fragment.getString(2131952438, update.versionName)
                }
            }
            16 -> {
                val item = p1 as ImageFormatsView
                val view = receiver as EditTextFormattingView
                // The heading level is the item's position among the view's children; an item that
                // is not a child gives -1.
                view.callback?.onHeadingLevelChanged(view.children.indexOf(item))
            }
            20 -> {
                // Only the end of loading is handled: true leaves the refresh spinner alone, false
                // stops it.
                if (!(p1 as Boolean)) {
                    (receiver as BaseListFragment<*, *>).binding.swipeRefresh.isRefreshing = false
                }
            }
            5 -> {
                p1 as RecyclerView
                // Every RecyclerView passed in gets the same pool held as receiver, so they can
                // reuse each other's view holders.
                p1.setRecycledViewPool(receiver as RecyclerView.RecycledViewPool)
            }
            // When the element is the receiver itself, a fixed placeholder is returned instead of
            // calling toString on it.
            8 -> return if (p1 === receiver) "(this Collection)" else p1.toString()
            6 -> {
                val isLoading = p1 as Boolean
                (receiver as AuthDialogFragment).binding!!.progressBar.isVisible = isLoading
            }
            // Stores count + 2 for every value except 3, which is stored as 0; for example 1
            // becomes 3 and 3 becomes 0.
            1 -> {
                val count = p1 as Int
                (receiver as SourcesFragment).flowPreferences.preferenceStore.getInt("cardsCount", 0)
                    .set(if (count == 3) 0 else count + 2)
            }
            // kinds 3, 4, 7, 11-14, 17, 18 and the else (dispose): in ViewUpdateLambdaPending.kt until their receivers compile
            10 -> {
                // Same as kind 20, but for the notifications list: only false stops the spinner.
                if (!(p1 as Boolean)) {
                    (receiver as NotificationsFragment).binding.swipeRefresh.isRefreshing = false
                }
            }
            9 -> {
                val args = p1 as MediaArgs
                val comment = (receiver as CommentFeedItem).comment
                // Puts the item's comment into the given arguments under the key "comment",
                // mutating args in place.
                args.args.putParcelable("comment", comment)
            }
            15 -> {
                val thread = p1 as app.comments.CommentThread?
                val viewModel = receiver as app.comments4.MangaDetailViewModel
                // A missing thread is passed on as a null list, not an empty one.
                val threads = if (thread != null) arrayListOf(thread) else null
                // Builds the items for at most one thread, up to the user's maximum comment
                // nesting level.
                val items = app.comments.CommentUtils.buildCommentItems(
                    threads,
                    null,
                    viewModel.flowPreferences.commentsMaxLevel.get(),
                    false,
                    false,
                    true
                )
                // An empty result gets a single text item, so the list never shows nothing at all.
                if (items.isEmpty()) {
                    items.add(app.feed.items.CommentText(null, "\u041f\u043e\u0445\u043e\u0436\u0435, \u0447\u0442\u043e \u0432\u0435\u0442\u043a\u0430 \u043a\u043e\u043c\u043c\u0435\u043d\u0442\u0430\u0440\u0438\u0435\u0432 \u0431\u044b\u043b\u0430 \u0443\u0434\u0430\u043b\u0435\u043d\u0430"))
                }
                // The items are wrapped in a spacer at both ends before replacing the state value.
                viewModel.commentsState.value = buildList {
                    add(app.comments.items.CommentSpacer())
                    addAll(items)
                    add(app.comments.items.CommentSpacer())
                }
            }
            19 -> {
                val controller = p1 as ImageZoomController
                val activity = receiver as ImageViewerActivity
                // Closing zoom and image events are both routed back to this activity.
                controller.dismissCallback = ImageViewerExtras(activity, 1)
                controller.animationDuration = 300L
                controller.minScale = 1.14f
                controller.callback = ViewerImageCallback(21, activity)
            }
            13 -> {
                val index = p1 as Int
                val dialog = receiver as ChapterDownloadDialog
                // The index is saved before the counters are recomputed; getOrNull passes null to
                // updateCounters when the index is out of range.
                dialog.savedBranchItem = index
                dialog.updateCounters(dialog.branchItems.getOrNull(index))
                dialog.updateDownloadButton()
            }
            21 -> {
                val viewModel = receiver as PersonDetailViewModel
                // p1 is ignored; the person is reloaded on Dispatchers.Default while loadingState
                // tracks progress.
                launchWithLoading(viewModel, viewModel.loadingState, Dispatchers.Default, ReloadPersonTask(viewModel, null))
            }
            11 -> {
                // 0 shares the image, 1 asks for permission and then saves it, and any other value
                // does neither.
                val action = p1 as Int
                val menu = receiver as MenuFragment
                val callback = menu.actionCallback
                if (callback != null) {
                    // The callback data is a triple whose second element is the page and third is
                    // the image Uri.
                    val data = callback.data as Triple<*, *, *>
                    val activity = callback.activity as ReaderActivity
                    val uri = data.third as Uri
                    val file = File(uri.toString().removePrefix("file://"))
                    // A failure to open or read the file shows a toast and leaves image null, so
                    // nothing else happens and the menu stays open.
                    val image = runCatching { com.bumptech.glide.e_2.I(FileInputStream(file)) }
                        .onFailure {
                            Toast.makeText(activity, activity.getString(NPFog.d(2070200073)), Toast.LENGTH_SHORT).show()
                            it.printStackTrace()
                        }
                        .getOrNull()
                    if (image != null) {
                        val builder = StringBuilder()
                        // The title is cut to at most 30 characters of the media name.
                        val end = activity.viewModel.media.name.length.coerceAtMost(30)
                        val title = activity.viewModel.media.name.substring(0, end)
                        builder.append("$title ")
                        val chapter = activity.viewModel.currentChapter
                        if (chapter != null) {
                            builder.append("v-" + chapter.volume + " c-" + chapter.number + " ")
                        }
                        // For example name "One Piece", volume 2, chapter 5, slug "a" and
                        // extension "jpg" give "One Piece v-2 c-5 p-a.jpg"; without a current
                        // chapter the v- and c- part is left out.
                        val fileName = builder.append("p-" + (data.second as MangaPage).slug)
                            .append("." + image.extension)
                            .toString()
                        if (action != 0) {
                            if (action == 1) {
                                PermissionUtils.requestPermission(
                                    activity,
                                    activity.permissionRequest!!,
                                    SaveImageAction(activity, file, fileName, 1),
                                    4
                                )
                            }
                        } else {
                            // Sharing runs in the view model's scope on the main dispatcher,
                            // starting at once when already on the main thread.
                            activity.viewModel.viewModelScope.launch(
                                Dispatchers.Main.immediate,
                                block = ShareImageTask(file, fileName, activity)
                            )
                        }
                        // Dismisses the menu once the image has been read, whatever the action.
                        menu.dismiss()
                    }
                }
            }
            else -> throw IllegalStateException("kind $id")
        }
        // Every kind except 8 returns Unit.
        return Unit
    }
    // removeShow (source filter tabs): in ViewUpdateLambdaPending.kt until SourceFilterItem and ItemSourceFilterBinding exist
}
