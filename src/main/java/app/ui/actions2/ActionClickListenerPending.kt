/*
 * Handles a click according to the listener's kind, using the owner and data it holds. Kind 4 runs
 * an image binding's action and may close the image request. Kinds 5 and 6 build a
 * ControlsSectionView with the dialog's server or content choices, preselected from the dialog,
 * and show it from the matching button. Kind 7 checks support and sign-in, then fills a Session
 * from the details and the viewing history and launches the reader.
 */
package app.ui.actions2

import delegates.DelegateViewHolder
import android.app.Activity
import android.content.DialogInterface
import android.net.Uri
import android.support.v4.media.session.a_2
import android.view.Gravity
import app.attachment2.AttachmentState
import app.reader.download.ChapterActionListener
import app.chapters.BranchEntry
import callbacks.PopupCallback
import app.ui.binding.ChapterDownloadBinding
import app.manga.data.MangaDetails
import app.ui.dispatch.CaseDispatcher
import extensions.FragmentExtensions
import kotlin.jvm.internal.Ref
import launching.ReaderExtensions
import app.media.util.MediaUtils
import popup.ImageBinding3
import popup.ImageRequest
import ru.zenvavo.R
import chapter.model.MangaChapterData
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.ui.preview.person.Person
import ru.zenvavo.ui.widgets.FormattingView
import ru.zenvavo.ui.widgets.edittext.EditTextFormattingView
import screen.ValueListener
import selection.PopupSelectionCallback
import app.util3.Session
import app.comments4.AccessState
import app.comments4.ChapterDownloadDialog
import app.comments4.MangaDetailViewModel
import app.comments4.TitleFragment
import app.filter.ToastCreator
import app.util2.CommonUtils
import android.view.View

// Moved out of ActionClickListener.kt: kinds 4-7 (kind 1, the drawer's items, kind 0,
// FormattingView's images, kind 3, the top views' rows, and the person-list else are back in
// ActionClickListener); they use classes that exist nowhere or are out (popup.ImageRequest,
// ImageBinding3, PopupCallback, PopupSelectionCallback, ChapterDownloadBinding,
// ChapterDownloadDialog, launching.ReaderExtensions, app.util3.Session). Each goes back
// into ActionClickListener.onClick with its caller; this file stays out of the build.
internal fun ActionClickListener.onClickPending(v: View?) {
        // Any kind other than 4 to 7 does nothing.
        when (kind) {
            4 -> {
                val request = data as ImageRequest
                val binding = owner as ImageBinding3?
                if (binding != null) {
                    // The non-null assertion on the view throws on a null view only when a binding
                    // is present.
                    binding.action(v!!)
                }
                // The request is closed whenever its config asks for it, even when there is no
                // binding.
                if (request.config.dismissOnClick) {
                    request.dismiss()
                }
            }

            5 -> {
                val dialog = owner as ChapterDownloadDialog
                val serverItems = data as ArrayList<*>
                val popup = ControlsSectionView(dialog.requireContext())
                // The selection, items and display settings must be set before populateItems,
                // which builds the rows from them.
                popup.selected = dialog.selectedServer
                popup.setItems(serverItems)
                popup.setHeaderEnabled(false)
                popup.defaultItemType = ItemType.ITEM
                popup.textSize = 14f
                popup.itemHeight = a_2.u(36)
                popup.populateItems()
                val binding = dialog.binding!! as ChapterDownloadBinding
                val width = a_2.u(160)
                val buttonServer = binding.buttonServer
                // The popup opens 160 units wide from the server button. The selection callback of
                // kind 26, unlike kind 28 at 625, marks the list as servers.
                com.bumptech.glide.f.R(
                    buttonServer, width, 0, 0,
                    PopupCallback(popup, 6),
                    PopupSelectionCallback(popup, dialog, serverItems, 26),
                    null, 76
                )
            }

            6 -> {
                val dialog = owner as ChapterDownloadDialog
                val contentItems = data as List<*>
                val popup = ControlsSectionView(dialog.requireContext())
                popup.selected = dialog.selectedContent
                popup.setItems(contentItems)
                popup.setHeaderEnabled(false)
                popup.defaultItemType = ItemType.ITEM
                popup.textSize = 14f
                popup.itemHeight = a_2.u(36)
                popup.populateItems()
                val binding = dialog.binding!! as ChapterDownloadBinding
                val width = a_2.u(160)
                val buttonContent = binding.buttonContent
                // This call differs from kind 5 in its anchor button, Gravity.START and its
                // callback kinds.
                com.bumptech.glide.f.R(
                    buttonContent, width, 0, Gravity.START,
                    PopupCallback(popup, 7),
                    PopupSelectionCallback(popup, dialog, contentItems, 28),
                    null, 68
                )
            }

            7 -> {
                val fragment = owner as TitleFragment
                val mangaDetails = data as MangaDetails
                // Unsupported content shows a notice and stops before any checks on sign-in.
                if (fragment.viewModel().isUnsupported()) {
                    val message = fragment.getString(R.string.content_is_not_supported_desc)
                    MediaUtils.showToast(
                        fragment,
                        ToastCreator.makeNotice(message),
                        0f, 6
                    )
                    return
                }
                // Only content that needs an authorized user asks a signed-out user to log in.
                if (fragment.viewModel().needsAccess(AccessState.AUTHORIZED) &&
                    !fragment.viewModel().auth.isAuthorized()
                ) {
                    fragment.showLoginPrompt()
                    return
                }
                val launcher = ReaderExtensions.readerLauncher(fragment)
                // Without a launcher, the click ends silently.
                if (launcher == null) return
                val context = fragment.requireContext()
                val viewModel = fragment.viewModel()
                val isOffline = fragment.viewModel().isOffline()
                val session = Session(context, viewModel.media, isOffline)

                val isOfflineReading = fragment.viewModel().isOffline()
                val intent = session.intent
                val page = mangaDetails.page
                // Offline reading that has a history chapter resumes from the history.
                if (isOfflineReading && fragment.viewModel().history.value is MangaChapterData) {
                    val history = fragment.viewModel().history.value as MangaChapterData
                    session.setChapter(history.toChapter())
                    // If history.branchId is null and the chapter's branches are [b0, b1],
                    // b0.branchId is used. If there are no branches, the branch id is null.
                    val bookmarkBranchId = history.branchId
                        ?: (mangaDetails.chapter?.branches?.getOrNull(0) as Branch?)?.branchId
                    session.setBranchId(bookmarkBranchId)
                    session.setResume(true, page)
                } else {
                    // Offline without a history chapter sets no chapter, while online reading uses
                    // the details' chapter.
                    session.setChapter(if (fragment.viewModel().isOffline()) null else mangaDetails.chapter)
                    val contentId = mangaDetails.chapter?.id
                    if (contentId != null) {
                        intent.putExtra("ru.zenvavo.extra.bookmark_content_id", contentId)
                    }
                    val branch = mangaDetails.chapter?.branches?.getOrNull(0) as Branch?
                    if (branch != null) {
                        intent.putExtra(
                            "ru.zenvavo.reader.branch",
                            branch
                        )
                    }
                    // The resume flag follows the offline state, so online reading starts without
                    // resuming.
                    session.setResume(fragment.viewModel().isOffline(), page)
                }
                // The close_comments extra is added on both paths, just before the launch.
                intent.putExtra("ru.zenvavo.reader.close_comments", mangaDetails.closeComments)
                launcher.launch(session)
            }

        }
}
