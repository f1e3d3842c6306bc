package app.notifications2

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.di.AppComponent
import app.di.ScopeHolder
import app.network2.StandInServer
import app.network2.awaitMain
import app.notification.NotificationType
import app.network2.signInReader
import app.ui.adapter2.ContentItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.zenvavo.LibApp
import ru.zenvavo.client.model.user.AuthUser

/** The notifications tab's jobs through NotificationsViewModel as ScopeHolder makes it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @get:Rule
    val standIn = StandInServer()
    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent

    private fun signedInViewModel(): NotificationsViewModel {
        signInReader(component.httpClient.get(), component.sessionManager.get())
        return viewModel()
    }

    private fun viewModel(): NotificationsViewModel {
        val holder = ScopeHolder(component, SavedStateHandle())
        return holder.getHiltViewModelMap()[NotificationsViewModel::class.java]!!.get() as NotificationsViewModel
    }

    private fun itemsOf(viewModel: NotificationsViewModel, tab: Int): List<ContentItem> {
        viewModel.tabs[tab].updateLoadingState(true)
        viewModel.tabs[tab].reload(false)
        awaitMain { viewModel.tabs[tab].isLoading.value.takeIf { !it } }
        @Suppress("UNCHECKED_CAST")
        return viewModel.tabs[tab].items.value.orEmpty() as List<ContentItem>
    }

    @Test
    fun countsAndTabsFollowTheReadFilter() {
        val viewModel = signedInViewModel()
        val counts = awaitMain { viewModel.badgeCounts.value }
        assertEquals(listOf(3, 1, 1, 1), counts["unread"])
        assertEquals(listOf(4, 1, 1, 2), counts["all"])
        assertEquals(listOf(4L, 2L, 1L), itemsOf(viewModel, 0).map { it.model.mediaId })
        assertEquals(NotificationType.CHAPTER, itemsOf(viewModel, 1).single().type)
        viewModel.readFilter.setValue(ReadFilter.READ)
        assertEquals(listOf(3L), itemsOf(viewModel, 3).map { it.model.mediaId })
    }

    @Test
    fun markingATabReadResetsItsCountHereAndOnTheServer() = runBlocking {
        val viewModel = signedInViewModel()
        awaitMain { viewModel.badgeCounts.value }
        itemsOf(viewModel, 0)
        markReadCoroutine(viewModel, 1)
        assertEquals(listOf(2, 0, 1, 1), viewModel.badgeCounts.value!!["unread"])
        viewModel.loadBadgeCounts()
        assertEquals(listOf(2, 0, 1, 1), viewModel.badgeCounts.value!!["unread"])
    }

    @Test
    fun openingOneMarksItReadAndDeletingRemovesIt() = runBlocking {
        val viewModel = signedInViewModel()
        awaitMain { viewModel.badgeCounts.value }
        val (other, comment) = itemsOf(viewModel, 0)
        viewModel.onNotificationRead(comment)
        DeleteNotificationLambda(viewModel, comment).run()
        assertEquals(listOf(2, 1, 0, 1), viewModel.badgeCounts.value!!["unread"])
        HideNotificationLambda(viewModel, other).run()
        viewModel.loadBadgeCounts()
        assertEquals(listOf(1, 1, 0, 0), viewModel.badgeCounts.value!!["unread"])
        assertEquals(listOf(3, 1, 1, 1), viewModel.badgeCounts.value!!["all"])
        viewModel.readFilter.setValue(ReadFilter.ALL)
        assertNull(itemsOf(viewModel, 0).find { it.model.mediaId == other.model.mediaId })
    }

    @Test
    fun signedOutATabShowsTheServersRefusalAndNoCounts() {
        val viewModel = viewModel()
        assertEquals(emptyList<ContentItem>(), itemsOf(viewModel, 0))
        assertEquals(true to true, viewModel.tabs[0].errorState.value)
        assertNull(viewModel.badgeCounts.value)
    }

}
