package adapter

import android.view.View
import app.history.DeleteHistoryEntry
import app.history.HistoryFragment
import app.navigation.router
import chapter.model.MangaChapterData
import delegates.DelegateViewHolder
import main.Screens
import media.OpenMediaRequest
import opener.MediaOpener
import ui.base.BaseViewModel

/**
 * kind picks the action. 0 opens the title's preview, 1 hands an OpenMediaRequest for the entry's
 * chapter to the activity (the MediaOpener), and any other value launches DeleteHistoryEntry.
 */
class ItemClickListener(val callback: HistoryFragment, val binding: DelegateViewHolder, val kind: Int) : View.OnClickListener {

override fun onClick(view: View?) {

when (kind) {
0 ->  {
// binding.item must be an EntityItem, or the click throws ClassCastException.
val entity = (binding.item as EntityItem).entity

if (entity is MangaChapterData) {
var mapFragmentCallback = callback.router()
var media = entity.toMedia()

// The title's page (its first tab is the info, MediaPreviewFragment), under the key the other title lists use.
mapFragmentCallback.navigateTo(Screens.preview(media))
}
return
}

1 -> {
val entity = (binding.item as EntityItem).entity

if (entity is MangaChapterData) {
var navigationHost = callback.activity as? MediaOpener
// Without a navigation host the click does nothing.
if (navigationHost != null) {
val branchId = entity.branchId
navigationHost.openMedia(OpenMediaRequest(entity.toMedia(), chapter = entity.toChapter(), branchId = branchId))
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

historyViewModel.chapterJob = BaseViewModel.launchWithLoadingState(historyViewModel, kotlinx.coroutines.Dispatchers.IO) { DeleteHistoryEntry(historyViewModel, entity).invoke() }
return
}
}
}

}
