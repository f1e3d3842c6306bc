/*
 * Builds the application-wide objects: the HTTP client, the API client, the Room database,
 * preferences, caches, repositories and the download machinery, choosing which one by the integer
 * id. Each call to get() runs the branch for that id. The branch pulls its dependencies through
 * the component's providers, so asking for one object can trigger the building of others; for
 * example, the API client needs the HTTP client, and that needs the storage directories and
 * preferences. Ids 0, 11 and 16 return a SwitchingFactory that wraps this provider instead of a
 * finished object. Any id outside 0 through 21 throws AssertionError carrying the id.
 */
package app.di

import android.webkit.CookieManager
import androidx.preference.PreferenceManager
import androidx.room.Room
import api.ApiClient
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import app.checker.AppChecker
import app.chapters.ChapterCache
import app.core2.AppPreferences
import app.core2.AppUpdateChecker
import app.core2.SessionManager
import app.download.DownloadManager
import app.download.work.DownloadNotifier
import app.folders2.FolderCache
import app.library.ChapterRepository
import app.library.LibraryRepository
import app.library.MediaChapterRepository
import app.security.asn1.DerAdapter
import app.storage.StorageDirectories
import app.sync.MediaProgressSync
import app.tabs.TabRegistry
import network.UserAgentInterceptor
import network.WebViewCookieJar
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.tls.HandshakeCertificates
import ru.zenvavo.client.db.LibDatabase
import java.io.File
import java.io.InputStream
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.inject.Provider

/**
 * Creates the application-wide bindings, selected by [id].
 */
class SwitchingProvider(
    val component: AppComponent,
    private val id: Int,
) : Provider<Any> {

    /**
     * The result is typed Any, so the caller must cast it to the class bound to this id.
     * Dependencies are resolved in argument order while the branch runs.
     */
    override fun get(): Any {
        when (id) {
            0 -> {
                // Ids 0, 11 and 16 pass this provider with the indices 0, 1 and 2, so each factory
                // can reach component through it.
                return SwitchingFactory(this, 0)
            }

            1 -> {
                val c = component
                return MediaChapterRepository(
                    c.apiClient.get(),
                    c.chapterCache.get(),
                    c.chapterRepository.get()
                )
            }

            2 -> {
                val c = component
                return ApiClient(c.httpClient.get(), c.sessionManager.get())
            }

            3 -> {
                val c = component
                val context = c.contextHolder.context
                val storage = c.storageDirectories.get()
                val cookieJar = c.cookieStore.get()

                val cacheDir = storage.context.cacheDir
                val cacheFile = File(cacheDir, "http_cache")
                // The HTTP cache directory is http_cache under the app's cache directory, capped
                // at 50L * 1024 * 1024 = 52,428,800 bytes. The L suffix keeps the multiplication
                // in Long.
                val cache = Cache(cacheFile, 50L * 1024 * 1024)
                val builder = OkHttpClient().newBuilder().apply {
                    // Reads may take up to 80 seconds, four times the 20 seconds allowed for
                    // connecting and for writes.
                    connectTimeout(20, TimeUnit.SECONDS)
                    readTimeout(80, TimeUnit.SECONDS)
                    writeTimeout(20, TimeUnit.SECONDS)
                    cookieJar(cookieJar)
                    cache(cache)
                    addInterceptor(UserAgentInterceptor(context))
                }

                // If the asset cannot be opened, runCatching turns the exception into null, and
                // the client is built with the default trust settings.
                val certificateStream: InputStream? = runCatching {
                    context.assets.open("isrgrootx1.pem")
                }.getOrNull()

                val certificate = certificateStream?.let { cert ->
                    val f = CertificateFactory.getInstance("X.509")
                    // The cast with as? yields null when the parsed certificate is not X.509,
                    // which also leaves trust at the default. An exception from
                    // generateCertificate is not caught here, so it escapes from get().
                    f.generateCertificate(cert) as? X509Certificate
                }

                if (certificate != null) {
                    // Trust the bundled root certificate in addition to the platform's ones
                    val certificates = HandshakeCertificates.Builder()
                        .addPlatformTrustedCertificates()
                        .addTrustedCertificate(certificate)
                        .build()
                    builder.sslSocketFactory(
                        certificates.sslSocketFactory(),
                        certificates.trustManager
                    )
                }
                return builder.build()
            }

            4 -> {
                val c = component
                return StorageDirectories(
                    c.contextHolder.context,
                    c.appPreferences.get()
                )
            }

            5 -> {
                val ctx = component.contextHolder.context
                return AppPreferences().apply {
                    // The preference store is set inside apply before the object is returned, so
                    // no caller ever receives an AppPreferences whose store has not been set.
                    preferenceStore = FlowSharedPreferences(PreferenceManager.getDefaultSharedPreferences(ctx))
                }
            }

            6 -> {
                return WebViewCookieJar().apply {
                    // CookieManager.getInstance can throw, for instance when WebView cannot be
                    // loaded. runCatching swallows that failure, and cookieManager then keeps
                    // whatever value WebViewCookieJar starts with.
                    runCatching { cookieManager = CookieManager.getInstance() }
                }
            }

            7 -> {
                val c = component
                return SessionManager(
                    c.database.get(),
                    c.appPreferences.get(),
                    c.httpClient.get(),
                )
            }

            8 -> {
                val c = component
                val context = c.contextHolder.context
                // The database file is named database. The two listed migrations are tried first,
                // and when Room has no migration path for the version on disk, it drops and
                // recreates the tables, so the stored data is lost.
                return Room.databaseBuilder(context, LibDatabase::class.java, "database")
                    .addMigrations(LibDatabase.FIRST_MIGRATION, LibDatabase.SECOND_MIGRATION)
                    .fallbackToDestructiveMigration()
                    .build()
            }

            9 -> {
                val c = component
                return ChapterCache(c.storageDirectories.get(), c.database.get())
            }

            10 -> {
                val c = component
                return ChapterRepository(c.apiClient.get(), c.chapterCache.get())
            }

            11 -> {
                return SwitchingFactory(this, 1)
            }

            12 -> {
                val context = component
                val manager = context.contextHolder.context
                var downloadManager = DownloadManager(manager,
                    context.appUpdateChecker.get(),
                    context.appPreferences.get(),
                    context.downloadNotifier.get(),
                    context.apiClient.get(),
                    context.storageDirectories.get(),
                    context.httpClient.get(),
                    context.libraryRepository.get(),
                    context.database.get(),
                )
                // localMangaSource is not a constructor parameter, so it is set from the chapter
                // cache after construction and before the manager is returned.
                downloadManager.localMangaSource = context.chapterCache.get()
                return downloadManager
            }

            13 -> {
                val c = component
                return AppUpdateChecker(
                    c.contextHolder.context,
                    c.apiClient.get(),
                    c.storageDirectories.get(),
                    c.appPreferences.get()
                )
            }

            14 -> {
                val c = component
                var downloadNotifier = DownloadNotifier(c.contextHolder.context)
                return downloadNotifier
            }

            15 -> {
                val c = component
                return LibraryRepository(
                    c.apiClient.get(),
                    c.sessionManager.get(),
                    c.database.get()
                )
            }

            16 -> {
                return SwitchingFactory(this, 2)
            }

            17 -> {
                val c = component
                var appChecker = AppChecker(c.contextHolder.context)
                return appChecker
            }

            18 -> {
                val c = component
                return DerAdapter(c.contextHolder.context)
            }

            19 -> {
                // TabRegistry is the only binding built with no dependencies.
                return TabRegistry()
            }

            20 -> {
                val c = component
                return FolderCache(c.libraryRepository.get())
            }

            21 -> {
                val c = component
                return MediaProgressSync(c.sessionManager.get(), c.apiClient.get())
            }

            else -> throw AssertionError(id)
        }
    }
}
