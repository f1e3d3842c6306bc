/*
 * Builds the objects for one scope: view models, a presenter, a chapter preloader and a progress
 * store, choosing which one by the integer id given at construction. A caller makes one provider
 * per id and calls get(). Each call runs a constructor, so it returns a new object, built from the
 * component's providers and, for many ids, from the holder's saved state handle. The result is
 * typed Any, so the caller must cast it to the class tied to that id. Ids 0 through 42 each build
 * exactly one class, and any other id throws AssertionError carrying the id.
 */
package app.di

import app.insets.UserProfileViewModel
import app.catalog.CatalogPresenter
import app.ignore.ItemsViewModel
import app.listing.UserListViewModel
import app.comments3.CommentEditorViewModel
import app.dialog2.ComplaintViewModel
import app.ui.review.ReviewsViewModel
import app.comment.CommentViewModel
import app.review.ui.ReviewEditorViewModel
import app.downloads2.DownloadsViewModel as Downloads2ViewModel
import app.media.MediaDetailsViewModel
import app.comments4.MangaDetailViewModel
import app.ui.events.ContentSettingsViewModel
import app.ixlaria.IxlaRiaViewModel
import app.history.HistoryViewModel
import app.reader2.ReaderViewModel2
import app.download.delete.StorageViewModel
import app.ui.account.AccountViewModel
import app.archive.ui.ArchiveOptionsViewModel
import app.collection.CollectionViewModel as AttachmentCollectionViewModel
import app.main.MainViewModel
import app.attachment.CollectionViewModel
import app.notifications2.NotificationsViewModel
import app.notifications.NotificationsListViewModel
import app.ban.BanListViewModel
import app.folders.FoldersViewModel
import app.favorites.ui.FavoritesViewModel
import app.downloads.DownloadsViewModel
import app.rennovia.FranchiseViewModel
import app.people.PeopleViewModel
import ui.search.CatalogViewModel
import app.ui.search.SearchViewModel
import app.ui.HomeViewModel
import collections.ui.CollectionsViewModel
import app.folders.sync.TeamViewModel
import app.favourite.PersonDetailViewModel
import app.manga.reader.ChapterPreloader
import app.manga.reader.ProgressStore
import javax.inject.Provider

/**
 * Creates the view-model scoped bindings, selected by [id].
 */
class ScopedSwitchingProvider(
    private val component: AppComponent,
    private val holder: ScopeHolder,
    private val id: Int,
) : Provider<Any> {

    /**
     * The branch for id runs on every call, and it resolves its dependencies at that moment by
     * calling get() on each provider in argument order. Two calls with the same id therefore give
     * two separate objects, and each holds whatever the providers handed out at that time.
     */
    override fun get(): Any {
        // Branches match by value, so their written order (38 before 12, 24 after 41) has no
        // effect. Moving or adding a branch only needs an id that no other branch uses.
        when (id) {
            // The other ids wait in ScopedSwitchingProviderPending.kt until their view models compile.
            0 -> {
                // The component is copied into a local and then used for every dependency in the
                // branch. Any value read from holder, such as the saved state handle, comes from
                // the scope holder and not from the component.
                val c = component
                return AccountViewModel(
                    c.apiClient.get(),
                    c.appUpdateChecker.get(),
                    c.sessionManager.get(),
                )
            }

            1 -> {
                val c = component
                return BanListViewModel(
                    c.sessionManager.get(),
                    c.apiClient.get(),
                )
            }

            2 -> {
                val c = component
                // The name sha1 is only a local for the holder's saved state handle, which
                // FoldersViewModel takes as its first argument ahead of the four component
                // dependencies.
                val sha1 = holder.savedStateHandle
                return FoldersViewModel(
                    sha1,
                    c.appPreferences.get(),
                    c.sessionManager.get(),
                    c.apiClient.get(),
                    c.folderCache.get(),
                )
            }

            3 -> {
                val c = component
                return CatalogPresenter(
                    c.sessionManager.get(),
                    c.appPreferences.get(),
                    c.apiClient.get(),
                    c.folderCache.get(),
                )
            }
            38 -> {
                val c = component
                return DownloadsViewModel(c.apiClient.get(), c.appPreferences.get())
            }

            12 -> {
                val c = component
                return FavoritesViewModel(c.sessionManager.get(), c.apiClient.get())
            }

            // The arguments are positional and their order differs between classes. Here the saved
            // state handle comes first, while id 5 passes it last, so each constructor call must
            // follow its own class's signature.
            4 -> {
                val c = component
                return CollectionViewModel(
                    holder.savedStateHandle,
                    c.apiClient.get(),
                    c.appUpdateChecker.get(),
                    c.sessionManager.get(),
                )
            }

            5 -> {
                val c = component
                // app.collection.CollectionViewModel (session, API, saved state), imported under an
                // alias because app.attachment.CollectionViewModel (id 4) holds the plain name.
                return AttachmentCollectionViewModel(
                    c.sessionManager.get(),
                    c.apiClient.get(),
                    holder.savedStateHandle,
                )
            }

            6 -> {
                val c = component
                // Written in full because the plain name CollectionsViewModel refers to the
                // collections.ui class used at id 39.
                return collections.ui2.CollectionsViewModel(
                    c.sessionManager.get(),
                    c.apiClient.get(),
                )
            }

            21 -> {
                val c = component
                return NotificationsListViewModel(
                    c.sessionManager.get(),
                    c.appPreferences.get(),
                    c.apiClient.get(),
                    c.folderCache.get(),
                )
            }

            7 -> {
                val c = component
                return CommentEditorViewModel(
                    c.sessionManager.get(),
                    c.apiClient.get(),
                    holder.savedStateHandle
                )
            }

            9 -> {
                val c = component
                return ContentSettingsViewModel(
                    c.apiClient.get(),
                    c.sessionManager.get(),
                    c.folderCache.get(),
                )
            }

            10 -> {
                val c = component
                // Downloads2ViewModel is the alias for app.downloads2.DownloadsViewModel, which is
                // built from the chapter cache, database, preferences and download manager. It is
                // a different class from the app.downloads DownloadsViewModel at id 38, which
                // needs only the API client and preferences.
                return Downloads2ViewModel(
                    c.chapterCache.get(),
                    c.database.get(),
                    c.appPreferences.get(),
                    c.downloadManager.get()
                )
            }

            11 -> {
                val c = component
                return IxlaRiaViewModel(
                    holder.savedStateHandle,
                    c.apiClient.get()
                )
            }

            13 -> {
                val c = component
                return FranchiseViewModel(holder.savedStateHandle, c.apiClient.get())
            }

            14 -> {
                val c = component
                // The friends view model (CollectionViewModel of app.downloads.actions, the class
                // its jobs name) has no import, so it is written out in full.
                return app.downloads.actions.CollectionViewModel(
                    c.sessionManager.get(),
                    c.apiClient.get(),
                    holder.savedStateHandle
                )
            }

            15 -> {
                val c = component
                // HistoryViewModel is the only view model here built from the database alone, with
                // no API client or session.
                return HistoryViewModel(c.database.get())
            }

            16 -> {
                val c = component
                return HomeViewModel(
                    c.database.get(),
                    c.apiClient.get(),
                    c.sessionManager.get(),
                    c.appPreferences.get(),
                    c.appUpdateChecker.get(),
                )
            }

            18 -> {
                val c = component
                // StorageViewModel takes the media chapter repository and storage directories but
                // no API client, unlike most branches.
                return StorageViewModel(
                    holder.savedStateHandle,
                    c.mediaChapterRepository.get(),
                    c.storageDirectories.get(),
                )
            }

            19 -> {
                val c = component
                return MainViewModel(
                    c.appPreferences.get(),
                    c.storageDirectories.get(),
                    c.sessionManager.get(),
                    c.appUpdateChecker.get(),
                    c.folderCache.get(),
                    c.database.get(),
                    c.apiClient.get(),
                )
            }

            20 -> {
                val c = component
                return ArchiveOptionsViewModel(
                    holder.savedStateHandle,
                    c.downloadManager.get(),
                    c.storageDirectories.get(),
                    c.appPreferences.get(),
                    c.chapterCache.get(),
                    c.database.get(),
                )
            }

            22 -> {
                val c = component
                return NotificationsViewModel(
                    c.sessionManager.get(),
                    c.appPreferences.get(),
                    c.apiClient.get()
                )
            }

            17 -> {
                val c = component
                return ItemsViewModel(c.sessionManager.get(), c.apiClient.get())
            }

            23 -> {
                val c = component
                return PeopleViewModel(holder.savedStateHandle, c.apiClient.get())
            }

            26 -> {
                val c = component
                return UserProfileViewModel(
                    c.sessionManager.get(),
                    c.apiClient.get(),
                    holder.savedStateHandle
                )
            }

            34 -> {
                val c = component
                return SearchViewModel(
                    holder.savedStateHandle,
                    c.appPreferences.get(),
                    c.apiClient.get(),
                    c.database.get(),
                )
            }

            25 -> {
                val c = component
                // MangaDetailViewModel has the most component dependencies of the view models
                // besides the reader at id 27. If a constructor parameter is added or reordered,
                // this list must change with it in the same order.
                return MangaDetailViewModel(
                    holder.savedStateHandle,
                    c.mediaChapterRepository.get(),
                    c.database.get(),
                    c.appUpdateChecker.get(),
                    c.folderCache.get(),
                    c.downloadManager.get(),
                    c.appPreferences.get(),
                    c.sessionManager.get(),
                    c.apiClient.get(),
                )
            }

            35 -> {
                val c = component
                return MediaDetailsViewModel(
                    c.sessionManager.get(),
                    c.apiClient.get(),
                    holder.savedStateHandle
                )
            }

            37 -> {
                val c = component
                // CatalogViewModel is imported from ui.search and is not the app.catalog
                // CatalogPresenter built at id 3. It needs only the API client.
                return CatalogViewModel(c.apiClient.get())
            }

            39 -> {
                val c = component
                return CollectionsViewModel(
                    c.sessionManager.get(),
                    c.apiClient.get(),
                    holder.savedStateHandle
                )
            }

            30 -> {
                val c = component
                return ComplaintViewModel(
                    c.sessionManager.get(),
                    c.libraryRepository.get(),
                    c.apiClient.get(),
                    holder.savedStateHandle
                )
            }

            8 -> {
                val c = component
                return app.comments3.CommentsViewModel(
                    holder.savedStateHandle,
                    c.sessionManager.get(),
                    c.appPreferences.get(),
                    c.apiClient.get()
                )
            }

            31 -> {
                val c = component
                return ReviewEditorViewModel(
                    c.sessionManager.get(),
                    c.apiClient.get(),
                    holder.savedStateHandle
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

            33 -> {
                val c = component
                return ReviewsViewModel(c.sessionManager.get(), c.apiClient.get())
            }

            40 -> {
                val c = component
                // Written in full, as is app.comments3.CommentsViewModel at id 8.
                return app.reader.CommentsViewModel(
                    c.sessionManager.get(),
                    c.libraryRepository.get(),
                    c.apiClient.get(),
                    holder.savedStateHandle,
                )
            }

            41 -> {
                val c = component
                return UserListViewModel(holder.savedStateHandle, c.apiClient.get())
            }
            24 -> {
                val c = component
                return PersonDetailViewModel(
                    c.sessionManager.get(),
                    c.libraryRepository.get(),
                    c.apiClient.get(),
                    c.folderCache.get(),
                    holder.savedStateHandle
                )
            }
            36 -> {
                val c = component
                // TeamViewModel, from app.folders.sync, takes the saved state handle first and
                // then five component dependencies, including the library repository and the
                // folder cache.
                return TeamViewModel(
                    holder.savedStateHandle,
                    c.libraryRepository.get(),
                    c.apiClient.get(),
                    c.sessionManager.get(),
                    c.folderCache.get(),
                    c.appPreferences.get(),
                )
            }

            27 -> {
                val c = component
                // This is the only branch that takes providers from holder as well as from the
                // component. The last two arguments come from holder.chapterPreloader and
                // holder.progressStore, so the reader receives whatever those holder providers
                // return and not a new object from ids 28 and 29 of this provider.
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
            42 -> {
                val c = component
                // The book reader's view model: its preferences are the app's default file.
                return bookreader.BookReaderViewModel(
                    holder.savedStateHandle,
                    c.apiClient.get(),
                    c.database.get(),
                    prefs.appPreferences(c.contextHolder.context),
                )
            }
            28 -> {
                val c = component
                // The chapter preloader depends only on the chapter repository.
                return ChapterPreloader(c.chapterRepository.get())
            }
            29 -> {
                val c = component
                // ProgressStore takes the raw HTTP client rather than the API client, together
                // with the storage directories, library repository and preferences.
                return ProgressStore(
                    c.storageDirectories.get(),
                    c.httpClient.get(),
                    c.libraryRepository.get(),
                    c.appPreferences.get(),
                )
            }

            else -> throw AssertionError(id)
        }
    }
}
