/*
 * Drives FoldersViewModel through folder and bookmark jobs as the app's Hilt graph builds it, with
 * a signed-in session and the StandInServer rule answering its HTTP calls. Each test starts from a
 * forced refresh awaited in signIn. It then launches a view-model job, pumps the Robolectric main
 * looper until that job completes, and reads the outcome from the view model's LiveData, its event
 * channel and the library repository's cache. The view model's scope is cancelled after every
 * test.
 */
package app.folders

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.di.AppComponent
import app.di.ScopeHolder
import app.network2.StandInServer
import app.network2.standInSignIn
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import ru.zenvavo.LibApp
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.media.Bookmark
import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.user.AuthUser

/** [type]'s view model as LibApp's view-model factory makes it for the screens, with "reader" signed in. */
internal fun <T> signedInViewModel(type: Class<T>): T {
    val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent
    val session = component.sessionManager.get()
    // The token is obtained and stored before the view model is built, so the first request the
    // view model makes already carries it.
    session.token = standInSignIn(component.httpClient.get(), session)
    session.authUser = AuthUser(1, "reader", null, "reader@example.com")
    // The view model comes from the ScopeHolder's hiltViewModelMap keyed by the class; the !!
    // throws if that class has no entry.
    return type.cast(ScopeHolder(component, SavedStateHandle()).hiltViewModelMap[type]!!.get())
}

/** The bookmarks tab's view model as LibApp's view-model factory makes it, signed in as "reader" against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class FoldersViewModelTest {
    /**
     * As a JUnit rule it wraps each test, so the server is up before signIn runs.
     */
    @get:Rule
    val standIn = StandInServer()
    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent
    private lateinit var vm: FoldersViewModel

    @Before
    fun signIn() {
        vm = signedInViewModel(FoldersViewModel::class.java)
        // Awaiting the forced refresh fills folders and tabCounts; every test counts from this
        // baseline of five folders.
        await(vm.refresh(true))
    }

    @After
    fun stop() = vm.viewModelScope.cancel()

    /** Runs the main looper (Dispatchers.Main) until [job] ends. */
    private fun await(job: Job) {
        // Job.isCompleted is also true after cancellation. Idling runs the tasks queued on the
        // main dispatcher, and the short sleep gives work on other threads time to finish. The
        // final idle flushes anything posted as the job ended.
        while (!job.isCompleted) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
        ShadowLooper.idleMainLooper()
    }

    /**
     * Blocks until an event arrives, so a test waiting on an event that is never sent hangs
     * instead of failing.
     */
    private fun <T> next(channel: Channel<T>): T = runBlocking { channel.receive() }

    /**
     * tabCounts maps each key to a pair. Only the pair's second element is kept, so counts()[4] is
     * that element for key 4.
     */
    private fun counts() = vm.tabCounts.value!!.mapValues { it.value.second }

    @Test
    fun aFolderIsCreatedRenamedColouredAndDeletedAndCachedInTheDatabase() {
        var created: Folder? = null
        await(vm.createFolder("Later", MutableLiveData(false), { created = it as Folder }, null))
        assertEquals("Later", created!!.name)
        assertEquals("Later", vm.folders.value!!.last().name)
        // Six cached folders means the refresh's five plus the new one.
        val cached = runBlocking { component.libraryRepository.get().getFolders(false) }!!
        assertEquals(6, cached.size)
        assertEquals(CreateFolderEvent(created!!), next(vm.eventChannel))

        var renamed: Folder? = null
        // 0xFF336699 is a Long literal beyond Int's range, so toInt() keeps its low 32 bits as a
        // negative ARGB int.
        await(vm.updateFolder(created!!.id, "Someday", true, false, 0xFF336699.toInt(), MutableLiveData(false), { renamed = it as Folder }))
        assertEquals("Someday", renamed!!.name)
        assertEquals("Someday", vm.folders.value!!.last().name)

        // Moves media 103 from the bookmark with id 503 in status 2 into the new folder; -1 is the
        // new bookmark's id.
        await(vm.insertBookmark(Media(slugUrl = "103--quiet-garden", model = "book", sourceId = "1", timestamp = 103), Bookmark(-1, created!!.id), Bookmark(503, 2)))
        // The test expects the folder's one bookmark to be counted under key 4, the same key
        // passed here, once launchTotalCount has run.
        await(vm.deleteFolder(created!!.id, 4, MutableLiveData(false)))
        assertEquals(5, vm.folders.value!!.size)
        await(vm.launchTotalCount())
        assertEquals(1, counts()[4])
    }

    @Test
    fun aBookmarkIsMovedAndDeleted() {
        val garden = Media(slugUrl = "103--quiet-garden", model = "book", sourceId = "1", timestamp = 103)
        // Moves the same media from status 2 to status 1.
        await(vm.insertBookmark(garden, Bookmark(-1, 1), Bookmark(503, 2)))
        val moved = next(vm.eventChannel) as BookmarkChangeEvent
        assertEquals(listOf<Any?>(103L, 1, 2), listOf(moved.mediaId, moved.status, moved.prevStatus))
        await(vm.launchTotalCount())
        assertEquals(3, counts()[1])

        // A null new bookmark removes it. The Toast is sent before the change event, and next
        // reads the channel in that order.
        await(vm.insertBookmark(garden, null, Bookmark(503, 1)))
        assertEquals("Закладка удалена", (next(vm.eventChannel) as Toast).message)
        val deleted = next(vm.eventChannel) as BookmarkChangeEvent
        assertEquals(listOf<Any?>(103L, null, 1), listOf(deleted.mediaId, deleted.status, deleted.prevStatus))
        await(vm.launchTotalCount())
        assertEquals(2, counts()[1])
    }

    @Test
    fun aRefusedDeleteKeepsTheFolderAndTellsWhy() {
        // Folder 1 is refused with a Toast, and the list keeps its five folders.
        await(vm.deleteFolder(1, -1, MutableLiveData(false)))
        assertEquals("Системную папку нельзя удалить.", (next(vm.eventChannel) as Toast).message)
        assertEquals(5, vm.folders.value!!.size)
    }

    @Test
    fun anEmptyFolderNameIsRefused() {
        var refused: Toast? = null
        // A blank name goes to the error callback. tryReceive then finds nothing, so no event was
        // sent.
        await(vm.createFolder(" ", MutableLiveData(false), null, { refused = it as Toast }))
        assertEquals("Поле Имя обязательно для заполнения.", refused!!.message)
        assertEquals(5, vm.folders.value!!.size)
        assertNull(vm.eventChannel.tryReceive().getOrNull())
    }
}
