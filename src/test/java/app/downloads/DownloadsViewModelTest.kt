package app.downloads

import androidx.lifecycle.viewModelScope
import app.filter.Period
import kotlinx.coroutines.cancel
import app.folders.signedInViewModel
import app.network2.StandInServer
import catalog.model.MediaItem2
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The reading-status lists' view model as LibApp's view-model factory makes it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class DownloadsViewModelTest {
    @get:Rule
    val standIn = StandInServer()

    @Test
    fun eachStatusListsItsTitlesWithTheirCountsForThePeriod() {
        val vm = signedInViewModel(DownloadsViewModel::class.java)
        fun rows(tab: Int): List<Pair<String, Int>> {
            while (vm.tabs[tab].isLoading.value) Thread.sleep(5)
            return vm.tabs[tab].items.value.orEmpty().map { (it as MediaItem2).media.slugUrl to it.position }
        }
        assertEquals(listOf("102--river-of-stars" to 75, "101--lighthouse-keeper" to 40, "103--quiet-garden" to 12), rows(0))
        // the second tab's order: the newest added first
        assertEquals(listOf("103--quiet-garden", "101--lighthouse-keeper", "102--river-of-stars"), rows(1).map { it.first })

        vm.selectedType.setValue(Period.MONTH)
        vm.reloadAll()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("102--river-of-stars" to 1500, "101--lighthouse-keeper" to 1200, "103--quiet-garden" to 800), rows(0))
        vm.viewModelScope.cancel()
    }
}
