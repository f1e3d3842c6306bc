package app.download

import app.network2.bound
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.db.dao.DownloadQueueDao
import app.core2.NetworkInfo2
import app.di.AppComponent
import app.di.ScopeHolder
import app.archive.ui.ArchiveOptionsViewModel
import app.archive.ui.EpisodeItem
import app.archive.ui.MessageListItem
import app.download.ui.ActiveDownloadItem
import app.download.ui.MediaItem2
import app.download.ui.SlugItem
import app.downloads2.DownloadsViewModel
import app.downloads2.RestartDownloadsAction
import app.downloads2.SortOrderOption
import app.filter.SortOrder
import app.network2.ApiHost
import app.network2.StandInServer
import app.reader.progress.EpisodeDownload
import app.reader2.ImageServer
import app.runtime.createChapterEntry
import app.ui.reader.TypedIdKey
import java.io.File
import java.util.zip.ZipFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import ru.zenvavo.LibApp
import ru.zenvavo.R
import ru.zenvavo.ui.main.setup.SetupActivity
import app.download.delete.DeleteStorageSheet
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.ui.download.worker.DeleteLocalWorker
import server.ApiStandIn
import app.network2.awaitMain
import app.network2.startReader
import app.reader.intent.ReaderIntentBuilder
import androidx.preference.PreferenceManager
import app.comments4.MangaDetailViewModel
import app.comments4.saveChapter
import app.downloads2.DownloadsFragment
import app.profile.SettingsHubTest.RouterHost
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.androidx.FragmentScreen
import databinding.ActivityMainBinding
import ru.zenvavo.feature.main.ui.MainActivity
import android.view.ContextThemeWrapper
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.downloads2.ItemActionHandler
import app.ui.binding.InfoCardBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView

/** A chapter queued as the title page queues it, fetched from the API stand-in into storage. */
@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    @get:Rule
    val standIn = StandInServer()
    /**
     * Holds the data copy made by withOwnStandIn; JUnit deletes it after each test.
     */
    @get:Rule
    val temp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication() as LibApp
    /**
     * A getter, so every use calls generatedComponent() again rather than keeping one reference.
     */
    private val component get() = app.generatedComponent() as AppComponent
    /**
     * Its numeric prefix doubles as the media timestamp in queue: "101--lighthouse-keeper" gives
     * 101.
     */
    private val slug = "101--lighthouse-keeper"

    /** What the title page's download button does: the entry is stored, then handed to the manager. */
    private fun queue(number: String, slug: String = this.slug): EpisodeDownload {
        val api = component.apiClient.get()
        // substringBefore("--") then toLong: "102--river-of-stars" gives 102; a slug without a
        // numeric prefix would throw NumberFormatException here.
        val details = runBlocking { api.profileApi.loadDetails(Media(slugUrl = slug, model = "manga", sourceId = "1", timestamp = slug.substringBefore("--").toLong())) }!!
        // first throws if no chapter has this number, so a wrong number fails the test at this
        // line.
        val chapter = runBlocking { api.searchApi.getChapters(slug, "manga", "1") }!!.first { it.number == number }
        // Built on the first branch, or on null if the chapter has none, with the main image
        // server's label.
        val entry = createChapterEntry(details.toMedia(), chapter, chapter.branches?.firstOrNull(), ImageServer.MAIN.label, 0)
        // The entry is stored in the queue table before the manager sees it, and the later checks
        // of the stored queue depend on that.
        runBlocking { DownloadQueueDao.insertChapter(component.database.get().folderDao(), entry) }
        // Fire and forget on Dispatchers.Main: the download advances only while waitFor idles the
        // main looper, and the returned entry is the object whose status the tests poll.
        CoroutineScope(Dispatchers.Main).launch { component.downloadManager.get().downloadChapter(details, entry) }
        return entry
    }

    private fun download(number: String, slug: String = this.slug): EpisodeDownload {
        val entry = queue(number, slug)
        // Returns on either end state, so the callers decide which outcome they expect.
        waitFor { entry.status == DownloadState.SUCCEEDED || entry.status == DownloadState.FAILED }
        return entry
    }

    /** A chapter queued on mobile data with downloads limited to Wi-Fi: it waits for Wi-Fi. */
    private fun queuedWaitingForWifi(): Pair<DownloadManager, EpisodeDownload> {
        // This preference, together with the network below (connected, not Wi-Fi), holds the
        // queued chapter back.
        component.appPreferences.get().preferenceStore.getBoolean("download_only_via_wifi", false).set(true)
        val manager = component.downloadManager.get()
        manager.appManager.networkState.value = NetworkInfo2(true, false)
        val entry = queue("1")
        // The waiting state is read from the manager's downloader for the slug, not from the
        // entry.
        waitFor { manager.findDownloader(slug)?.state?.status == DownloadState.WAITING_WIFI }
        return manager to entry
    }

    private fun waitFor(done: () -> Boolean) {
        // A 20-second limit; each round idles the main looper once, then sleeps 20 ms.
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        // done() is evaluated once more after the loop, so a condition met in the final round
        // still passes. Because it runs on every round, each condition should only read state.
        assertTrue("timed out", done())
    }

    /** A view model as the screens get it from the component. */
    private fun <T> viewModel(type: Class<T>, vararg args: Pair<String, Any?>): T =
        type.cast(ScopeHolder(component, SavedStateHandle(mapOf(*args))).hiltViewModelMap[type]!!.get())

    @Test
    fun chapterIsDownloadedShownDoneAndReadOffline() {
        // With the second image server chosen, a chapter row's download button on the title page (DispatchRunnable 15):
        // saveChapter stores and queues it, and its pages come from the server that the source serves under that label.
        component.appPreferences.get().preferenceStore.getEnum("reader_server", ImageServer.COMPRESS).set(ImageServer.SECONDARY)
        val page = viewModel(MangaDetailViewModel::class.java, "media" to Media(slugUrl = slug, model = "manga", sourceId = "1", timestamp = 0))
        val chapter = awaitMain { page.chapters.value }.first { it.number == "2" }
        // Runs in the page's own viewModelScope, as the title page's button does.
        page.viewModelScope.launch { saveChapter(page, chapter, chapter.branches?.firstOrNull()) }
        val manager = component.downloadManager.get()
        waitFor { manager.findDownloader(slug)?.state?.status?.isFinished == true }
        assertEquals(DownloadState.SUCCEEDED, manager.findDownloader(slug)!!.state.status)
        // single throws unless the title directory holds exactly one zip; 3 entries means one per
        // page.
        ZipFile(File(app.filesDir, "manga/$slug").listFiles()!!.single { it.extension == "zip" }).use { assertEquals(3, it.size()) }

        // The downloads screen shows the title's download as done; its own screen has nothing left.
        val downloads = viewModel(DownloadsViewModel::class.java)
        waitFor { downloads.filters.value.isNotEmpty() }
        // Exactly one active download row, and it is in the succeeded state.
        assertEquals(DownloadState.SUCCEEDED, downloads.filters.value.filterIsInstance<ActiveDownloadItem>().single().source.status)
        val title = viewModel(ArchiveOptionsViewModel::class.java, "slug" to slug, "source" to "1")
        waitFor { title.pendingFlow.value != null }
        // Nothing is pending for the title, so its list holds only the message row.
        assertTrue(title.pendingFlow.value!!.single() is MessageListItem)

        // Offline, the reader reads the chapter's pages from storage, opened by the reader's intent as a title's local
        // copy opens a chapter (ChaptersFragment.openReader), the chapter as the local copy lists it (groupMediaChapters).
        standIn.server.stop()
        // The server was stopped just above, so from here on pages can only come from storage.
        val local = runBlocking { component.mediaChapterRepository.get().groupMediaChapters(slug, 1) }!!.single()
        val session = ReaderIntentBuilder(app, Media(slugUrl = slug, model = "manga", sourceId = "1", timestamp = 101), true)
        session.setChapter(local)
        session.applyPosition(true, 1)
        val reader = startReader(session.intent).get()
        // Three page keys, matching the three zip entries; ifEmpty keeps awaitMain waiting while
        // the list is still empty.
        assertEquals(3, awaitMain { reader.viewModel.chapterLoader.pages.value?.filterIsInstance<TypedIdKey>()?.ifEmpty { null } }.size)
    }

    @Test
    fun theDrawersDownloadsEntryOpensTheDownloadsScreen() {
        // commit() writes these synchronously, so they are in place before MainActivity is
        // created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("source", "SLASHLIB").putInt("beta_setup", 1).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        // The shown tab, whose router takes the drawer's screens (its own view inflates through NPFog).
        val tab = RouterHost()
        // Made the primary navigation fragment so that the drawer's navigation lands in this
        // host's router, which records its commands.
        main.supportFragmentManager.beginTransaction().add(tab, "home").setPrimaryNavigationFragment(tab).commitNow()
        (main.binding as ActivityMainBinding).drawer.downloadsButton.performClick()
        // The last recorded command must be a Forward to a FragmentScreen; the casts fail the test
        // otherwise.
        val screen = (awaitMain { tab.commands.lastOrNull() } as Forward).screen as FragmentScreen
        assertEquals("downloads", screen.screenKey)
        assertTrue(screen.createFragment(main.supportFragmentManager.fragmentFactory) is DownloadsFragment)
    }

    @Test
    fun missingPageFailsTheChapterWhichItsTitleListsAndRemoves() = withOwnStandIn {
        // This stand-in has only the first page of chapter 2.
        val entry = download("2")
        assertEquals(DownloadState.FAILED, entry.status)
        // The failure reason is kept in extra, and it carries the 404 of the missing page.
        assertTrue(entry.extra!!.contains("404"))
        // A failed chapter leaves no zip behind under its cacheKey.
        assertFalse(File(app.filesDir, "manga/$slug/${entry.cacheKey}.zip").exists())

        // The title's downloads list the chapter with its error; its remove button drops it from the queue.
        val title = viewModel(ArchiveOptionsViewModel::class.java, "slug" to slug, "source" to "1")
        waitFor { title.pendingFlow.value != null }
        val row = title.pendingFlow.value!!.filterIsInstance<EpisodeItem>().single().entity
        // The title's row shows the same error text as the entry.
        assertEquals(entry.extra, row.extra)
        val manager = component.downloadManager.get()
        runBlocking { RetryDownloadTask(manager, row.rootSlug, title.source, row.bookId, row.chapterId).run() }
        // join waits for the reload, so the list checked next is current.
        runBlocking { title.refresh().join() }
        assertTrue(title.pendingFlow.value!!.single() is MessageListItem)
        // The stored queue has no row left for the title.
        assertNull(runBlocking { component.database.get().folderDao().getMangaQueueBySlug(slug) })
    }

    private fun workManager(): WorkManager {
        // Each call sets up the test WorkManager with the app's configuration again before
        // getInstance returns it.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration)
        return WorkManager.getInstance(app)
    }

    /**
     * Runs [block] against a stand-in of its own, over a copy of the data without chapter 1012's
     * second and third pages; the block's argument puts them back.
     */
    private fun withOwnStandIn(block: (addMissingPages: () -> Unit) -> Unit) {
        val data = temp.newFolder().toPath()
        // The whole stub data tree is copied, so removing pages never touches the shared files.
        File("stubs/server/data").copyRecursively(data.toFile())
        val pages = data.resolve("images/manga/ch1012").toFile()
        // The bytes are read before the files are deleted, so the block's argument can write them
        // back unchanged.
        val kept = listOf("02.png", "03.png").associateWith { File(pages, it).readBytes() }
        kept.keys.forEach { File(pages, it).delete() }
        val server = ApiStandIn(data)
        server.start(0)
        // The system property points the API host at this server's url for the rest of the test.
        System.setProperty(ApiHost.PROPERTY, server.url())
        try {
            // addMissingPages writes the pages back into the running server's data, so requests
            // after it find them.
            block { kept.forEach { (name, bytes) -> File(pages, name).writeBytes(bytes) } }
        } finally {
            // Stopped in finally, so a failing block still shuts the server down.
            server.stop()
        }
    }

    @Test
    fun failedChapterRestartedFromItsTitleDownloadsOnceThePagesAreThere() {
        withOwnStandIn { addMissingPages ->
            assertEquals(DownloadState.FAILED, download("2").status)
            addMissingPages()

            // The failed row's start button on the title's downloads (ItemStateJob).
            val title = viewModel(ArchiveOptionsViewModel::class.java, "slug" to slug, "source" to "1")
            waitFor { title.pendingFlow.value != null }
            val row = title.pendingFlow.value!!.filterIsInstance<EpisodeItem>().single().entity
            // Like the row's start button, the restart runs on Dispatchers.Main and advances
            // through waitFor.
            CoroutineScope(Dispatchers.Main).launch { component.downloadManager.get().startDownloader(row) }
            waitFor { row.status == DownloadState.SUCCEEDED || row.status == DownloadState.FAILED }
            assertEquals(DownloadState.SUCCEEDED, row.status)
            ZipFile(File(app.filesDir, "manga/$slug/${row.cacheKey}.zip")).use { assertEquals(3, it.size()) }
        }
    }

    @Test
    fun failedTitleRestartedFromTheDownloadsScreenRunsItsNewEntry() {
        withOwnStandIn { addMissingPages ->
            val entry = download("2")
            val manager = component.downloadManager.get()
            // The pages are put back only once the title's downloader has finished or paused, so
            // the first attempt cannot pick them up.
            waitFor { manager.findDownloader(slug)?.let { it.state.status.isFinished || it.state.status.isPaused } == true }
            addMissingPages()

            // The screen's start button on the failed title's row, its error row shown (DownloadActionListener).
            val downloads = viewModel(DownloadsViewModel::class.java)
            // The job is stored in restartJob, as the screen keeps it.
            downloads.restartJob = downloads.viewModelScope.launch { RestartDownloadsAction(downloads, slug, "1", true).run() }
            waitFor { File(app.filesDir, "manga/$slug/${entry.cacheKey}.zip").exists() }
            waitFor { manager.downloadQueue.items.all { it.state.status == DownloadState.SUCCEEDED } }
            // The restart reuses the title's place: exactly one queue item carries the slug.
            assertEquals(1, manager.downloadQueue.items.count { it.state.slugUrl == slug })
        }
    }

    @Test
    fun downloadedTitlesAreSortedByTheSortMenusChoice() {
        // The second title is queued while the first one downloads.
        val first = queue("1")
        // The second title is downloaded to completion while the first is still running.
        download("1", "102--river-of-stars")
        waitFor { first.status == DownloadState.SUCCEEDED }
        val downloads = viewModel(DownloadsViewModel::class.java)
        fun sorted(order: SortOrder): List<String?> {
            // What the sort menu's close does (SortButtonClickListener).
            downloads.sortBy.dispatchValue(SortOrderOption.TITLE, true)
            downloads.sortOrder.dispatchValue(order, true)
            // isActive == false is false while loadJob is null, so this waits for a load to exist
            // and end.
            waitFor { downloads.loadJob?.isActive == false }
            // Lists again after the sort change; selection is read only after this second load has
            // finished.
            downloads.refreshDownloads(null)
            waitFor { downloads.loadJob?.isActive == false }
            return downloads.selection.value!!.map { it.media.slugUrl }
        }
        // Ascending puts the 102 title first, the reverse of the slugs' own order, and descending
        // swaps them.
        assertEquals(listOf("102--river-of-stars", slug), sorted(SortOrder.ASCENDING))
        assertEquals(listOf(slug, "102--river-of-stars"), sorted(SortOrder.DESCENDING))
    }

    @Test
    fun notificationCancelDropsTheDownloadAndItsFiles() {
        download("1")
        val manager = component.downloadManager.get()
        waitFor { manager.findDownloader(slug)?.state?.status == DownloadState.SUCCEEDED }
        // The cancel button of the download notification.
        manager.notifier.createPendingIntent("ru.zenvavo.MediaDownloadReceiver.Cancel", slug, "1").send()
        // The cancel removes both the downloader and the title's whole directory.
        waitFor { manager.findDownloader(slug) == null && !File(app.filesDir, "manga/$slug").exists() }
    }

    @Test
    fun notificationPauseLeavesTheTitleDownloadedAndSearchable() {
        download("1")
        val manager = component.downloadManager.get()
        waitFor { manager.findDownloader(slug)?.state?.status == DownloadState.SUCCEEDED }
        manager.notifier.createPendingIntent("ru.zenvavo.MediaDownloadReceiver.Pause", slug, "1").send()
        waitFor { manager.findDownloader(slug) == null }

        // Out of the queue, the title is listed from storage; the screen's search filters it.
        val downloads = viewModel(DownloadsViewModel::class.java)
        // Waits for rows and for the load that made them to have ended.
        waitFor { downloads.filters.value.isNotEmpty() && downloads.loadJob?.isActive == false }
        assertEquals(listOf(slug), downloads.filters.value.filterIsInstance<MediaItem2>().map { it.model.media.slugUrl })
        // Its row as the screen's list sets it up (ItemActionHandler 3, bound by BindingAction 27); the row's layout
        // inflates through NPFog, so the test makes its views.
        val context = ContextThemeWrapper(app, R.style.Theme_MangaLib)
        val card = InfoCardBinding(ConstraintLayout(context), MaterialButton(context), ShapeableImageView(context),
            TextView(context), TextView(context), TextView(context))
        val row = downloads.filters.value.filterIsInstance<MediaItem2>().single()
        // The row is bound with handler kind 3 through the binding helper, as the screen's list
        // binds it.
        bound(card, row, ItemActionHandler(DownloadsFragment(), 3))
        assertEquals(listOf(row.model.media.name, row.model.media.type, "1"),
            listOf(card.title.text.toString(), card.subtitle.text.toString(), card.value.text.toString()))
        downloads.setSearchQuery("nothing like it")
        waitFor { downloads.loadJob?.isActive == false }
        // A query with no match leaves one SlugItem carrying the empty-result text.
        assertEquals(listOf("Ничего не найдено"), downloads.filters.value.map { (it as SlugItem).slug })
        // Searching only filters the list; the files stay on the device.
        assertTrue(File(app.filesDir, "manga/$slug").exists())
    }

    @Test
    fun notificationPauseThenResumeDownloadsTheTitleOnceOnWifi() {
        val (manager, entry) = queuedWaitingForWifi()
        manager.notifier.createPendingIntent("ru.zenvavo.MediaDownloadReceiver.Pause", slug, "1").send()
        // Pausing a title that is waiting for Wi-Fi removes its downloader as well.
        waitFor { manager.findDownloader(slug) == null }

        // On Wi-Fi, the notification's resume queues the title again from its stored chapters.
        manager.appManager.networkState.value = NetworkInfo2(true, true)
        manager.notifier.createPendingIntent("ru.zenvavo.MediaDownloadReceiver.Resume", slug, "1").send()
        waitFor { manager.findDownloader(slug)?.state?.status == DownloadState.SUCCEEDED }
        assertTrue(File(app.filesDir, "manga/$slug/${entry.cacheKey}.zip").exists())
    }

    @Test
    fun aChapterWaitingForWifiStartsOnWifiAfterTheConnectionDropped() {
        val (manager, entry) = queuedWaitingForWifi()
        // Captured before the connection drops, so its lazy downloader can be checked afterwards.
        val downloader = manager.findDownloader(slug)!!
        // The connection drops (the blocked downloader is stopped), then Wi-Fi comes.
        manager.appManager.networkState.value = NetworkInfo2(false, false)
        // The waiting downloader's lazy value must be initialized by the drop before Wi-Fi comes.
        waitFor { downloader.downloaderLazy.isInitialized() }
        manager.appManager.networkState.value = NetworkInfo2(true, true)
        waitFor { entry.status == DownloadState.SUCCEEDED }
        assertTrue(File(app.filesDir, "manga/$slug/${entry.cacheKey}.zip").exists())
    }

    @Test
    fun downloaderWorkerLeavesAChapterThatWaitsForWifi() {
        // On mobile data with downloads limited to Wi-Fi, the queued chapter waits.
        val (manager, entry) = queuedWaitingForWifi()

        // The download work, enqueued as the network handlers enqueue it.
        val workManager = workManager()
        // Enqueues the unique "DataDownloader" work that is read back below.
        runBlocking { EnqueueWorkerContinuation(manager).run() }
        // A lambda so that every call asks WorkManager again; single fails if the unique name
        // holds more than one work.
        val work = { workManager.getWorkInfosForUniqueWork("DataDownloader").get().single() }
        waitFor { work().state.isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, work().state)
        // Nothing was fetched; the run releases the in-memory queue and the stored one stays.
        assertEquals(DownloadState.ENQUEUED, entry.status)
        // The run empties the in-memory queue while the chapter remains in the enqueued state.
        assertTrue(manager.downloadQueue.items.isEmpty())
        // The stored queue row for the title is kept.
        assertEquals(slug, runBlocking { component.database.get().folderDao().getMangaQueueBySlug(slug) }!!.slugUrl)
    }

    @Test
    fun storageSheetDeletesTheTitleFromTheDevice() {
        download("1")
        // The test WorkManager is set up before the sheet, so the delete work runs on it.
        val workManager = workManager()
        // The downloads screen's delete button opens the sheet with the title's slug.
        val host = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        val sheet = DeleteStorageSheet().apply { arguments = Bundle().apply { putString("slug", slug) } }
        sheet.show(host.supportFragmentManager, "LocalMediaSheet")
        // Each idle lets the sheet, the confirmation dialog and the work request take the step
        // before the next one.
        ShadowLooper.idleMainLooper()
        waitFor { sheet.viewModel.state.value != null }
        sheet.requireDialog().findViewById<View>(R.id.button_delete_device).performClick()
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val work = { workManager.getWorkInfosForUniqueWork("DeleteLocal").get().single() }
        waitFor { work().state.isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, work().state)
        assertFalse(File(app.filesDir, "manga/$slug").exists())
    }

    @Test
    fun offlineQueuesNothingAndSays() {
        val manager = component.downloadManager.get()
        manager.appManager.networkState.value = NetworkInfo2(false, false)
        // With no connection at all, queue stores the entry but the manager refuses it.
        val entry = queue("1")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Нет доступа в интернет.", ShadowToast.getTextOfLatestToast())
        assertNull(manager.findDownloader(slug))
        // The entry was never started, so it stays in NONE and gets no downloader.
        assertEquals(DownloadState.NONE, entry.status)
    }

    @Test
    fun deleteWorkWithoutSlugFails() {
        val workManager = workManager()
        // The input carries only "name" and no "slug", and the work must end FAILED.
        val request = OneTimeWorkRequestBuilder<DeleteLocalWorker>().setInputData(Data.Builder().putString("name", "x").build()).build()
        // KEEP with a fresh unique name simply runs this single request.
        workManager.enqueueUniqueWork("DeleteLocal", ExistingWorkPolicy.KEEP, request)
        waitFor { workManager.getWorkInfoById(request.id).get()!!.state.isFinished }
        assertEquals(WorkInfo.State.FAILED, workManager.getWorkInfoById(request.id).get()!!.state)
    }
}
