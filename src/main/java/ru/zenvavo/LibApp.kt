/*
 * Application class that builds the dependency component, gives WorkManager a worker factory, and
 * runs startup setup. onCreate first calls inject. On its first call, inject pulls three worker
 * factories, the session manager and the checker from the generated component, and it then runs
 * the platform onCreate. The later steps read authManager, and WorkManager reads workerData, so
 * inject must run before them. Startup then launches a root check, installs a security provider on
 * older Android, restores the default source from preferences, applies the theme, and initialises
 * ads and Firebase. Last, it refreshes the auth token and falls back to an auth check if that
 * fails.
 */
package ru.zenvavo

import android.app.Application
import android.content.Context
import android.os.Build
import app.checker.AppChecker
import app.core2.AuthTokenRefresher
import app.core2.SessionManager
import androidx.preference.PreferenceManager
import androidx.work.Configuration
import callbacks.IndexedCallback
import collect.ImmutableMapFactory
import com.yandex.mobile.ads.common.MobileAds
import app.coroutines.CoroutineLauncher
import app.di.AppComponent
import di.LibAppInjector
import app.di.StartupAuthCheck
import app.di.StartupRootCheck
import app.fragment.AppInitDispatcher
import com.google.firebase.FirebaseApp
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.conscrypt.Conscrypt
import app.helpers.AppUtils as EntryChecks
import ru.zenvavo.client.source.SourceType
import api.SourceLookup
import themes.ThemeToggleListener
import workers.InjectingWorkerFactory
import java.security.Security
import java.util.Locale
import kotlin.coroutines.EmptyCoroutineContext

class LibApp : Application(), Configuration.Provider, GeneratedComponentManager<Any> {
    /**
     * Backs generatedComponent(), which inject, onCreate and other Hilt-style lookups read the
     * component through; the callback it wraps is created with this application.
     */
    val componentManager = ApplicationComponentManager(IndexedCallback(22, this))

    lateinit var workerData: InjectingWorkerFactory
    lateinit var authManager: SessionManager
    lateinit var appChecker: AppChecker
    /**
     * Set on the first inject call, so later calls skip the component lookups.
     */
    var injected: Boolean = false

    companion object {
        /**
         * Assigned in onCreate; because it is lateinit, reading it before then throws.
         */
        lateinit var appContext: Context
    }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerData).build()

    // Fills the injected fields from the generated component before the first onCreate
    fun inject() {
        if (!injected) {
            injected = true
            val component = componentManager.generatedComponent() as LibAppInjector as AppComponent
            val deleteLocalWorker = component.deleteLocalWorkerFactory
            val taskDownloaderWorker = component.taskDownloaderWorkerFactory
            val updateDownloadWorker = component.updateDownloadWorkerFactory
            // Each factory is checked for null before it goes into the map; keys and values
            // alternate in the array, with each worker's class name as its key.
            EntryChecks.checkEntryNotNull("ru.zenvavo.ui.download.worker.DeleteLocalWorker", deleteLocalWorker)
            EntryChecks.checkEntryNotNull("ru.zenvavo.client.download.worker.TaskDownloaderWorker", taskDownloaderWorker)
            EntryChecks.checkEntryNotNull("ru.zenvavo.ui.main.update.UpdateDownloadWorker", updateDownloadWorker)
            workerData = InjectingWorkerFactory(ImmutableMapFactory.create(3, arrayOf<Any?>(
                "ru.zenvavo.ui.download.worker.DeleteLocalWorker", deleteLocalWorker,
                "ru.zenvavo.client.download.worker.TaskDownloaderWorker", taskDownloaderWorker,
                "ru.zenvavo.ui.main.update.UpdateDownloadWorker", updateDownloadWorker), null))
            authManager = component.sessionManager.get()
            appChecker = component.appChecker.get()
        }
        super.onCreate()
    }

    override fun onCreate() {
        inject()
        try {
            appContext = applicationContext
        } catch (e: Throwable) {
        }
        // The root check is launched on the main dispatcher, and onCreate does not wait for it.
        CoroutineLauncher.launch(CoroutineScope(Dispatchers.Main), null, 0, { StartupRootCheck(this@LibApp).run() }, 3)
        if (Build.VERSION.SDK_INT < 29) {
            // Below API level 29, Conscrypt is inserted at position 1, so it becomes the first
            // provider consulted.
            Security.insertProviderAt(Conscrypt.newProvider(), 1)
        }
        // Falls back to "MANGALIB" when no source has been stored.
        val source = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("source", "MANGALIB")
        if (source != null) {
            // valueOf throws for unknown names, so membership is first checked case-insensitively.
            // An unmatched stored value leaves SourceLookup.defaultSource unchanged. Example:
            // "mangalib" matches and uppercases to "MANGALIB".
            val sourceType = SourceType.values().firstOrNull { type ->
                type.name.equals(source, ignoreCase = true)
            }
            if (sourceType != null) {
                val sourceType2 = SourceType.valueOf(source.uppercase(Locale.ROOT))
                SourceLookup.defaultSource = sourceType2
            }
        }
        // Applies the stored theme to the night mode from Application.onCreate, which runs before
        // any activity is created.
        ThemeToggleListener.applyNightMode((generatedComponent() as AppComponent).appPreferences.get().theme.get())
        MobileAds.initialize(applicationContext, AppInitDispatcher(28))
        MobileAds.enableLogging(false)
        FirebaseApp.initializeApp(applicationContext)
        try {
            // Blocks onCreate until the refresh finishes; getOrThrow turns a failed result into an
            // exception, so both a failed result and a thrown error reach the catch.
            CoroutineLauncher.runBlocking(EmptyCoroutineContext) { AuthTokenRefresher(authManager).refresh().getOrThrow() }
        } catch (th: Throwable) {
            // On any failure the auth check runs, also blocking, and the stack trace is printed
            // after it.
            CoroutineLauncher.runBlockingDefault { StartupAuthCheck(this@LibApp).run() }
            th.printStackTrace()
        }
    }
}
