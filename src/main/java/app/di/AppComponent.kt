package app.di

import api.ApiClient
import app.chapters.ChapterCache
import app.checker.AppChecker
import app.comments.AppContextModule
import app.core2.AppPreferences
import app.core2.AppUpdateChecker
import app.core2.SessionManager
import app.download.DownloadManager
import app.download.work.DownloadNotifier
import app.entry.AppEntryPoint
import app.folders2.FolderCache
import app.library.ChapterRepository
import app.library.LibraryRepository
import app.library.MediaChapterRepository
import app.security.asn1.DerAdapter
import app.storage.StorageDirectories
import app.sync.MediaProgressSync
import app.tabs.TabRegistry
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.DoubleCheck
import dagger.internal.SingleCheck
import di.LibAppInjector
import di.SessionEntryPoint
import downloadwork.MediaDownloadReceiverInjector
import network.WebViewCookieJar
import okhttp3.OkHttpClient
import ru.zenvavo.client.db.LibDatabase
import javax.inject.Provider
import dagger.hilt.android.flags.FragmentGetContextFix

/**
 * The application-wide component: one provider for each id of [SwitchingProvider]. Each binding is
 * built on its first get() and the same object is returned afterwards; the worker factories
 * (ids 0, 11 and 16) are kept the same way. Callers reach it through the application's generated
 * component, cast to one of the views it implements.
 */
class AppComponent(val contextHolder: AppContextModule) :
    LibAppInjector, MediaDownloadReceiverInjector, AppEntryPoint, SessionEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    FragmentGetContextFix.FragmentGetContextFixEntryPoint, GeneratedComponent {
    val deleteLocalWorkerFactory: Provider<SwitchingFactory> = factory(0)
    val mediaChapterRepository: Provider<MediaChapterRepository> = single(1)
    val apiClient: Provider<ApiClient> = single(2)
    val httpClient: Provider<OkHttpClient> = single(3)
    val storageDirectories: Provider<StorageDirectories> = single(4)
    val appPreferences: Provider<AppPreferences> = single(5)
    val cookieStore: Provider<WebViewCookieJar> = single(6)
    val sessionManager: Provider<SessionManager> = single(7)
    val database: Provider<LibDatabase> = single(8)
    val chapterCache: Provider<ChapterCache> = single(9)
    val chapterRepository: Provider<ChapterRepository> = single(10)
    val taskDownloaderWorkerFactory: Provider<SwitchingFactory> = factory(11)
    val downloadManager: Provider<DownloadManager> = single(12)
    val appUpdateChecker: Provider<AppUpdateChecker> = single(13)
    val downloadNotifier: Provider<DownloadNotifier> = single(14)
    val libraryRepository: Provider<LibraryRepository> = single(15)
    val updateDownloadWorkerFactory: Provider<SwitchingFactory> = factory(16)
    val appChecker: Provider<AppChecker> = single(17)
    val derAdapter: Provider<DerAdapter> = single(18)
    val tabRegistry: Provider<TabRegistry> = single(19)
    val folderCache: Provider<FolderCache> = single(20)
    val mediaProgressSync: Provider<MediaProgressSync> = single(21)

    /** Hilt's activity managers start here: each activity gets its retained component, then its own. */
    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder = ActivityRetainedComponentImpl.Builder(this)

    /** Hilt's fragment context fix stays on: no module disables it (the set Hilt gathers is empty). */
    override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()

    // SwitchingProvider yields Any: the id fixes the type, so the casts below hold.
    @Suppress("UNCHECKED_CAST")
    private fun <T> single(id: Int): Provider<T> =
        DoubleCheck.provider(SwitchingProvider(this, id)) as Provider<T>

    @Suppress("UNCHECKED_CAST")
    private fun <T> factory(id: Int): Provider<T> =
        SingleCheck.provider(SwitchingProvider(this, id)) as Provider<T>
}
