/*
 * Creates view models for the framework's Factory interface in one of two ways chosen by typeId.
 * With typeId 0, argument must be a ViewModelComponentBuilder: each request builds a fresh
 * ViewModelComponentImpl around a SavedStateHandle taken from the extras. It then resolves the
 * class either through a plain provider map or through an assisted entry plus a creation callback,
 * and ties a retained lifecycle to the new view model's clearing. With any other typeId, argument
 * must be a Context, and the call returns a ScopedViewModelFactory built on a new retained
 * component.
 */
package app.content

import android.content.Context

import app.Contexts

import auth.AuthViewModel

import bookmarks.BookmarksViewModel

import builders.ViewModelComponentBuilder

import ui.search.CatalogViewModel

import chapters.ChaptersViewModel

import checks.Checks

import closeables.CloseableRegistry

import clubs.ClubsViewModel

import collect.StaticMap

import comments.CommentsViewModel

import contents.ContentsViewModel

import details.DetailsInfoViewModel
import details.DetailsViewModel

import di.RetainedComponentImpl
import di.SingletonComponentImpl
import di.ViewModelComponentImpl

import downloads.DownloadsViewModel

import editor.EditorViewModel

import extras.CreationExtras

import app.favorites.ui.FavoritesViewModel

import feed.FeedViewModel

import filters.FiltersViewModel

import app.folders.FoldersViewModel

import friends.FriendsViewModel

import functions.CreationCallback

import hilt.EntryPoints

import app.history.HistoryViewModel

import app.ui.HomeViewModel

import inject.Provider

import library.LibraryViewModel

import load.Helpers

import login.LoginViewModel

import app.main.MainViewModel

import maps.MapBuilder

import media.MediaViewModel

import messages.MessagesViewModel

import news.NewsViewModel

import app.notifications2.NotificationsViewModel

import player.PlayerViewModel

import profile.ProfileViewModel

import ranking.RankingViewModel

import reader.ReaderViewModel

import recommendations.RecommendationsViewModel

import reflection.ClassReference

import releases.ReleasesViewModel

import app.ui.review.ReviewsViewModel

import scoped.ApplicationEntryPoint
import scoped.ScopedViewModelFactory

import search.SearchViewModel

import settings.SettingsViewModel

import teams.TeamsViewModel

import top.TopViewModel

import updates.UpdatesViewModel

import users.UsersViewModel

import video.VideoViewModel

import viewmodel.Factory
import viewmodel.SavedStateHandle
import viewmodel.SavedStateSupport
import viewmodel.ViewModel

import wallet.WalletViewModel

// typeId 0 builds Hilt view models from the component builder in argument; otherwise argument is a Context.
class ViewModelFactory(@JvmField val typeId: Int, @JvmField val argument: Any?) : Factory {

    /**
     * The single-argument overload always throws, so callers must pass CreationExtras.
     */
    override fun create(modelClass: Class<*>): ViewModel {
        throw UnsupportedOperationException("`Factory.create(String, CreationExtras)` is not implemented. You may need to override the method and provide a custom implementation. Note that using `Factory.create(String)` is not supported and considered an error.")
    }

    /**
     * Delegates to Helpers.createViewModel with this factory; the typeId copy is not read
     * afterwards.
     */
    override fun create(modelClass: ClassReference, extras: CreationExtras): ViewModel {
        val id = typeId
        return Helpers.createViewModel(this, modelClass, extras)
    }

    /**
     * The cast of argument fails with ClassCastException if its type does not match the typeId
     * branch taken.
     */
    override fun create(modelClass: Class<*>, extras: CreationExtras): ViewModel {
        if (typeId == 0) {
            // Created per call; the LifecycleCloser below closes it when the view model is
            // cleared.
            val lifecycle = RetainedLifecycle()
            val componentBuilder = argument as ViewModelComponentBuilder
            // The handle is built from this call's extras, so each view model gets its own
            // component and saved state.
            val savedStateHandle: SavedStateHandle = SavedStateSupport.createSavedStateHandle(extras)

            val viewModelComponent = ViewModelComponentImpl(
                componentBuilder.singletonComponent as SingletonComponentImpl,
                componentBuilder.retainedComponent as RetainedComponentImpl,
                savedStateHandle
            )
            // The entry point is cast to the concrete component, whose provider fields feed the
            // map below.
            val entryPoint = EntryPoints.get(viewModelComponent, ViewModelEntryPoint::class.java) as ViewModelComponentImpl

            // The expected size of 40 matches the 40 entries put below, so keep the two in step
            // when adding or removing a view model.
            Checks.checkNonnegative(40, "expectedSize")
            val put = MapBuilder(40)
            put.put(AuthViewModel::class.java, entryPoint.authViewModelProvider)
            put.put(BookmarksViewModel::class.java, entryPoint.bookmarksViewModelProvider)
            put.put(CatalogViewModel::class.java, entryPoint.catalogViewModelProvider)
            put.put(ChaptersViewModel::class.java, entryPoint.chaptersViewModelProvider)
            put.put(ClubsViewModel::class.java, entryPoint.clubsViewModelProvider)
            put.put(CommentsViewModel::class.java, entryPoint.commentsViewModelProvider)
            put.put(ContentsViewModel::class.java, entryPoint.contentsViewModelProvider)
            put.put(DetailsInfoViewModel::class.java, entryPoint.detailsInfoViewModelProvider)
            put.put(DetailsViewModel::class.java, entryPoint.detailsViewModelProvider)
            put.put(DownloadsViewModel::class.java, entryPoint.downloadsViewModelProvider)
            put.put(EditorViewModel::class.java, entryPoint.editorViewModelProvider)
            put.put(FavoritesViewModel::class.java, entryPoint.favoritesViewModelProvider)
            put.put(FeedViewModel::class.java, entryPoint.feedViewModelProvider)
            put.put(FiltersViewModel::class.java, entryPoint.filtersViewModelProvider)
            put.put(FoldersViewModel::class.java, entryPoint.foldersViewModelProvider)
            put.put(FriendsViewModel::class.java, entryPoint.friendsViewModelProvider)
            put.put(HistoryViewModel::class.java, entryPoint.historyViewModelProvider)
            put.put(HomeViewModel::class.java, entryPoint.homeViewModelProvider)
            put.put(LibraryViewModel::class.java, entryPoint.libraryViewModelProvider)
            put.put(LoginViewModel::class.java, entryPoint.loginViewModelProvider)
            put.put(MainViewModel::class.java, entryPoint.mainViewModelProvider)
            put.put(MediaViewModel::class.java, entryPoint.mediaViewModelProvider)
            put.put(MessagesViewModel::class.java, entryPoint.messagesViewModelProvider)
            put.put(NewsViewModel::class.java, entryPoint.newsViewModelProvider)
            put.put(NotificationsViewModel::class.java, entryPoint.notificationsViewModelProvider)
            put.put(PlayerViewModel::class.java, entryPoint.playerViewModelProvider)
            put.put(ProfileViewModel::class.java, entryPoint.profileViewModelProvider)
            put.put(RankingViewModel::class.java, entryPoint.rankingViewModelProvider)
            put.put(ReaderViewModel::class.java, entryPoint.readerViewModelProvider)
            put.put(RecommendationsViewModel::class.java, entryPoint.recommendationsViewModelProvider)
            put.put(ReleasesViewModel::class.java, entryPoint.releasesViewModelProvider)
            put.put(ReviewsViewModel::class.java, entryPoint.reviewsViewModelProvider)
            put.put(SearchViewModel::class.java, entryPoint.searchViewModelProvider)
            put.put(SettingsViewModel::class.java, entryPoint.settingsViewModelProvider)
            put.put(TeamsViewModel::class.java, entryPoint.teamsViewModelProvider)
            put.put(TopViewModel::class.java, entryPoint.topViewModelProvider)
            put.put(UpdatesViewModel::class.java, entryPoint.updatesViewModelProvider)
            put.put(UsersViewModel::class.java, entryPoint.usersViewModelProvider)
            put.put(VideoViewModel::class.java, entryPoint.videoViewModelProvider)
            put.put(WalletViewModel::class.java, entryPoint.walletViewModelProvider)

            // This is null when modelClass has no plain provider, which the branches below treat
            // as a signal rather than an error by itself.
            val viewModel2 = put.build().get(modelClass) as Provider?
            val callbackKey: ContentHelper = ViewModelKeys.CREATION_CALLBACK
            // This is null when the caller put no callback into the extras.
            val creationCallback = extras.map.get(callbackKey) as CreationCallback?

            EntryPoints.get(viewModelComponent, ViewModelEntryPoint::class.java) as ViewModelEntryPoint

            // According to the error messages below, a non-null value marks a class set up for
            // assisted creation, and that value is handed to the callback.
            val value = StaticMap.INSTANCE.get(modelClass)
            // The four cases are: not assisted and no callback uses the provider; assisted with no
            // plain provider and a callback invokes the callback; any other combination throws.
            val applicationContext: Any? = if (value == null) {
                // A callback supplied for a class without an assisted entry is rejected, not
                // ignored.
                if (creationCallback != null) {
                    throw IllegalStateException(
                        "Found creation callback but class " + modelClass.name + " does not have " +
                                "an assisted factory specified in @HiltViewModel."
                    )
                }
                if (viewModel2 == null) {
                    throw IllegalStateException(
                        "Expected the @HiltViewModel-annotated class " + modelClass.name + " to be " +
                                "available in the multi-binding of @HiltViewModelMap but none was found."
                    )
                }
                viewModel2.get()
            } else {
                // A class found in both maps is treated as a broken binding setup, so this throws
                // AssertionError rather than IllegalStateException.
                if (viewModel2 != null) {
                    throw AssertionError("Found the @HiltViewModel-annotated class " + modelClass.name + " in both the multi-bindings of @HiltViewModelMap and @HiltViewModelAssistedMap.")
                }
                if (creationCallback == null) {
                    throw IllegalStateException(
                        "Found @HiltViewModel-annotated class " + modelClass.name + " using " +
                                "@AssistedInject but no creation callback was provided in " +
                                "CreationExtras."
                    )
                }
                // The callback receives the assisted entry and must return the view model.
                creationCallback.invoke(value)
            }

            // Both branches produce Any?, and the cast here fails if the provider or callback
            // returns something else.
            val finalViewModel = applicationContext as ViewModel
            val clearable = LifecycleCloser(lifecycle)

            // Register the closer, or run it right away if the view model is already cleared.
            val viewModelStore = finalViewModel.impl
            // If impl is null, the closer is never registered and the lifecycle is never closed.
            if (viewModelStore != null) {
                // A view model that is already cleared will not run its closeables again, so the
                // closer runs at once instead.
                if (viewModelStore.isCleared) {
                    CloseableRegistry.close(clearable)
                } else {
                    // Adding under the store's lock keeps this add from racing with the store
                    // clearing its closeables.
                    synchronized(viewModelStore.lock) {
                        viewModelStore.closeables.add(clearable)
                    }
                }
            }
            return finalViewModel
        } else {
            // The extras are stored on this object as field c and passed to the scoped factory.
            val widget = androidx.core.widget.k_2(19, false)
            widget.c = extras
            // Only the application context is used, so an Activity passed here is not retained by
            // the components.
            val context = argument as Context

            // The singleton component is fetched from the application's entry point, so the
            // application must expose ApplicationEntryPoint.
            val singletonComponent = (EntryPoints.get(
                Contexts.getApplication(context.applicationContext),
                ApplicationEntryPoint::class.java
            ) as SingletonComponentImpl).singletonComponent
            // Each call makes a new retained component over the shared singleton component.
            val retainedComponent = RetainedComponentImpl(singletonComponent)
            return ScopedViewModelFactory(
                retainedComponent,
                widget
            )
        }
    }
}
