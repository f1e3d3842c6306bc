package app.catalog

import androidx.lifecycle.SavedStateHandle
import api.SourceLookup
import app.di.AppComponent
import app.di.ScopeHolder
import app.network2.StandInServer
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.LibApp
import ru.zenvavo.client.source.SourceType

/** The catalog tab's filter groups, through the view model that the app's component gives the screen (the filter screens' coordinator). */
@RunWith(RobolectricTestRunner::class)
class CatalogPresenterTest {
    @get:Rule
    val standIn = StandInServer()

    // Made on first use, so its first load goes to the stand-in, which the rule starts after the fields.
    private val presenter by lazy { newPresenter() }

    private fun newPresenter(): CatalogPresenter {
        SourceLookup.defaultSource = SourceType.MANGALIB
        return ScopeHolder((RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent, SavedStateHandle())
            .hiltViewModelMap[CatalogPresenter::class.java]!!.get() as CatalogPresenter
    }

    /** The filter groups that [presenter]'s first load gives. */
    private fun groups(presenter: CatalogPresenter) = runBlocking {
        withTimeout(5000) { presenter.loadJob.join() }
        presenter.groups().value as List<*>
    }

    @Test
    fun theFilterGroupsKeptInTheDatabaseServeWhenTheServerIsUnreachable() {
        val online = groups(presenter)
        assertTrue(online.isNotEmpty())
        standIn.server.stop()
        assertEquals(online, groups(newPresenter()))
    }

    /** The groups filtered for a site with no titles are empty, and the kept groups stay whole for the next filtering. */
    @Test
    fun filteringForAnotherSiteLeavesTheKeptGroupsWhole() {
        val shown = groups(presenter).map { (it as app.filter2.FilterGroup).items.size }
        val loader = presenter.dataCache.loader
        fun itemCounts(site: String) = runBlocking { loader.loadFolderItems(site, false) }!!.map { it.items.size }
        assertTrue(itemCounts("2").all { it == 0 })
        assertEquals(shown, itemCounts(SourceLookup.defaultSource.apiSlug))
    }
}
