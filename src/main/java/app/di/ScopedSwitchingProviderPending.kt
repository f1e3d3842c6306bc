package app.di

import app.history.HistoryViewModel
import app.insets.UserProfileViewModel
import app.download.delete.StorageViewModel
import app.attachment.CollectionViewModel
import app.reader2.ReaderViewModel2
import app.comments3.CommentEditorViewModel
import app.downloads2.DownloadsViewModel as Downloads2ViewModel
import app.archive.ui.ArchiveOptionsViewModel
import app.ixlaria.IxlaRiaViewModel
import app.comment.CommentViewModel
import app.ban.BanListViewModel
import app.rennovia.FranchiseViewModel
import app.ignore.ItemsViewModel
import app.main.MainViewModel
import app.dialog2.ComplaintViewModel
import app.ui.review.ReviewsViewModel
import app.media.MediaDetailsViewModel
import app.ui.events.ContentSettingsViewModel
import ui.search.CatalogViewModel
import app.listing.UserListViewModel
import app.people.PeopleViewModel
import app.notifications.NotificationsListViewModel
import app.notifications2.NotificationsViewModel
import app.ui.account.AccountViewModel
import app.collections.ui.CollectionsViewModel
import javax.inject.Provider

// Cases of ScopedSwitchingProvider that wait for their view models (and the screens that ask for
// them): id 27 for ReaderViewModel2 (out); ids 21 and 32 build NotificationsListViewModel and
// CommentViewModel, which exist in no file. They go back when their callers come in. This file
// stays out of the build.
internal fun ScopedSwitchingProvider.getPending(id: Int): Any {
        when (id) {
            21 -> {
                val c = component
                return NotificationsListViewModel(
                    c.sessionManager.get(),
                    c.appPreferences.get(),
                    c.apiClient.get(),
                    c.folderCache.get(),
                )
            }
            27 -> {
                val c = component
                // chapterPreloader and progressStore come from holder rather than component. Ids
                // 28 and 29 build these same types from app-wide bindings alone.
                return ReaderViewModel2(
                    holder.savedStateHandle,
                    c.mediaChapterRepository.get(),
                    c.mediaProgressSync.get(),
                    c.database.get(),
                    c.appUpdateChecker.get(),
                    c.sessionManager.get(),
                    c.downloadManager.get(),
                    c.appPreferences.get(),
                    c.apiClient.get(),
                    holder.chapterPreloader.get(),
                    holder.progressStore.get(),
                )
            }
            32 -> {
                val c = component
                return CommentViewModel(
                    holder.savedStateHandle,
                    c.sessionManager.get(),
                    c.appPreferences.get(),
                    c.apiClient.get()
                )
            }
        }
        throw AssertionError(id)
}
