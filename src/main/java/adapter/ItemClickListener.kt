package adapter

import android.view.View
import app.comment.CommentFormRequest
import app.fragment.FragmentExtensions
import app.history.DeleteHistoryEntry
import app.history.HistoryFragment
import app.modifier.ViewModifier
import app.text.StringUtils
import app.ui.dispatch.CaseDispatcher
import app.util3.Session
import app.view.ViewUtils
import chapter.model.MangaChapterData
import delegates.DelegateViewHolder
import ru.zenvavo.ui.reader.ReaderActivity
import ui.base.BaseViewModel

/**
 * kind picks the action. 0 sends a CommentFormRequest, 1 hands a Session to the navigation host,
 * and any other value launches DeleteHistoryEntry.
 */
class ItemClickListener(val callback: HistoryFragment, val binding: DelegateViewHolder, val kind: Int) : View.OnClickListener {

override fun onClick(view: View?) {

when (kind) {
0 ->  {
// binding.item must be an EntityItem, or the click throws ClassCastException.
val entity = (binding.item as EntityItem).entity

if (entity is MangaChapterData) {
var mapFragmentCallback = FragmentExtensions.getMapFragmentCallback(callback)
var media = entity.toMedia()

var viewModifier = ViewModifier(26, entity)

mapFragmentCallback.e(CommentFormRequest(StringUtils.prefixed(media.id, "preview_"), CaseDispatcher(media, 17, viewModifier), false))
}
return
}

1 -> {
val entity = (binding.item as EntityItem).entity

if (entity is MangaChapterData) {
var quality = ReaderActivity.NO_FLAGS
var navigationHost = ViewUtils.findNavigationHost(callback)
// Without a navigation host the click does nothing.
if (navigationHost != null) {
val session = Session(callback.requireContext(), entity.toMedia(), entity.branchId != null)
session.setChapter(entity.toChapter())
session.setPage(entity.lastPage)
val branchId = entity.branchId
// The flag is true only for a non-null branchId, matching the Session constructor's third
// argument.
session.setBranch(branchId != null, branchId)

navigationHost.accept(session)
}
}
return
}

else -> {
val entity = (binding.item as EntityItem).entity

var historyViewModel = callback.viewModel
var activeJob = historyViewModel.chapterJob
// Cancels the previous chapterJob first, so only one job is tracked at a time.
if (activeJob != null) {
activeJob.cancel(null)
}

historyViewModel.chapterJob = BaseViewModel.launchWithLoadingState(historyViewModel, kotlinx.coroutines.Dispatchers.IO, DeleteHistoryEntry(historyViewModel, entity, null))
return
}
}
}

}
