/*
 * Supplies Hilt's view model factory with one provider per view model class, and holds two reader
 * objects that live as long as this view model scope. Hilt reads getHiltViewModelMap to find a
 * view model's provider by its class. Each provider carries this holder, so what it builds can
 * draw on the saved-state handle and on the application component. The map's providers are not
 * wrapped in DoubleCheck, but chapterPreloader and progressStore are, so each of those two yields
 * one object for the life of this holder.
 */
package app.di

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.archive.ui.ArchiveOptionsViewModel
import app.ban.BanListViewModel
import app.collection.CollectionViewModel
import app.attachment.CollectionViewModel as AttachmentCollectionViewModel
import app.ui.account.AccountViewModel
import app.download.delete.StorageViewModel
import app.comments3.CommentEditorViewModel
import app.history.HistoryViewModel
import app.insets.UserProfileViewModel
import app.ignore.ItemsViewModel
import app.listing.UserListViewModel
import app.ixlaria.IxlaRiaViewModel
import app.main.MainViewModel
import app.folders.FoldersViewModel
import app.favorites.ui.FavoritesViewModel
import collections.ui.CollectionsViewModel
import app.people.PeopleViewModel
import app.rennovia.FranchiseViewModel
import ui.search.CatalogViewModel
import app.ui.search.SearchViewModel
import app.reader.CommentsViewModel
import app.notifications2.NotificationsViewModel
import app.downloads2.DownloadsViewModel
import app.media.MediaDetailsViewModel
import app.ui.events.ContentSettingsViewModel
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.internal.GeneratedComponent
import javax.inject.Provider

/**
 * The scope of one view model: its saved-state handle, read by [ScopedSwitchingProvider]. Each view
 * model class is built by the provider id that [VIEW_MODEL_IDS] gives it.
 */
class ScopeHolder(val component: AppComponent, val savedStateHandle: SavedStateHandle) :
    ViewModelComponent,
    HiltViewModelFactory.ViewModelFactoriesEntryPoint,
    GeneratedComponent {

    /**
     * Builds a fresh map on every call by turning each id in VIEW_MODEL_IDS into a
     * ScopedSwitchingProvider bound to this holder; for example, FavoritesViewModel's entry
     * becomes a provider with id 12. The cast to Provider<ViewModel> is not checked at runtime, so
     * each id in the table must build a ViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> =
        VIEW_MODEL_IDS.mapValues { ScopedSwitchingProvider(component, this, it.value) as Provider<ViewModel> }

    /** The reader's page loader, one per view model scope (id 28). */
    val chapterPreloader: Provider<app.manga.reader.ChapterPreloader> =
        dagger.internal.DoubleCheck.provider(ScopedSwitchingProvider(component, this, 28)) as Provider<app.manga.reader.ChapterPreloader>

    /** The reader's page images, one per view model scope (id 29). */
    val progressStore: Provider<app.manga.reader.ProgressStore> =
        dagger.internal.DoubleCheck.provider(ScopedSwitchingProvider(component, this, 29)) as Provider<app.manga.reader.ProgressStore>

    /**
     * Hilt looks up assisted view model factories here; the empty map means this holder offers
     * none, so every view model goes through the map above.
     */
    override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()

    /**
     * The table is shared by every holder and lists 41 classes under the ids 0 to 42, each id used
     * once. Ids 28 and 29 are absent from it and serve chapterPreloader and progressStore instead.
     * Entries are not in id order, so look a class's id up by its key rather than its position.
     */
    companion object {
        /** View model class to its id in [ScopedSwitchingProvider], for the classes in the build. */
        val VIEW_MODEL_IDS: Map<Class<*>, Int> = mapOf(
            AccountViewModel::class.java to 0,
            BanListViewModel::class.java to 1,
            FoldersViewModel::class.java to 2,
            app.catalog.CatalogPresenter::class.java to 3,
            FavoritesViewModel::class.java to 12,
            app.downloads.DownloadsViewModel::class.java to 38,
            AttachmentCollectionViewModel::class.java to 4,
            CollectionViewModel::class.java to 5,
            collections.ui2.CollectionsViewModel::class.java to 6,
            CommentEditorViewModel::class.java to 7,
            ContentSettingsViewModel::class.java to 9,
            DownloadsViewModel::class.java to 10,
            IxlaRiaViewModel::class.java to 11,
            FranchiseViewModel::class.java to 13,
            app.downloads.actions.CollectionViewModel::class.java to 14,
            HistoryViewModel::class.java to 15,
            app.ui.HomeViewModel::class.java to 16,
            ItemsViewModel::class.java to 17,
            StorageViewModel::class.java to 18,
            MainViewModel::class.java to 19,
            NotificationsViewModel::class.java to 22,
            app.notifications.NotificationsListViewModel::class.java to 21,
            PeopleViewModel::class.java to 23,
            ArchiveOptionsViewModel::class.java to 20,
            UserProfileViewModel::class.java to 26,
            app.reader2.ReaderViewModel2::class.java to 27,
            bookreader.BookReaderViewModel::class.java to 42,
            SearchViewModel::class.java to 34,
            app.comments4.MangaDetailViewModel::class.java to 25,
            MediaDetailsViewModel::class.java to 35,
            CatalogViewModel::class.java to 37,
            CollectionsViewModel::class.java to 39,
            app.dialog2.ComplaintViewModel::class.java to 30,
            app.ui.review.ReviewsViewModel::class.java to 33,
            app.comment.CommentViewModel::class.java to 32,
            app.review.ui.ReviewEditorViewModel::class.java to 31,
            CommentsViewModel::class.java to 40,
            app.comments3.CommentsViewModel::class.java to 8,
            UserListViewModel::class.java to 41,
            app.folders.sync.TeamViewModel::class.java to 36,
            app.favourite.PersonDetailViewModel::class.java to 24,
        )
    }
}
