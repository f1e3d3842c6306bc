package app.di

import app.history.HistoryViewModel
import app.insets.UserProfileViewModel
import app.download.delete.StorageViewModel
import app.attachment.CollectionViewModel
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
import app.notifications2.NotificationsViewModel
import app.ui.account.AccountViewModel
import app.collections.ui.CollectionsViewModel
import javax.inject.Provider

// Cases of ScopedSwitchingProvider that wait for their view models (and the screens that ask for
// them): id 32 builds CommentViewModel, which exists in no file. They go back when their callers come in. This file
// stays out of the build.
internal fun ScopedSwitchingProvider.getPending(id: Int): Any {
        when (id) {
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
