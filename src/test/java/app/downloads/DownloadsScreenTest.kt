package app.downloads

import app.folders.signedInHost
import app.fragment.AppInitDispatcher
import app.network2.StandInServer
import app.network2.awaitMain
import android.os.Looper
import android.widget.ImageButton
import app.filter.Period
import org.robolectric.Shadows.shadowOf
import app.profile.SettingsHubTest.RouterHost
import com.github.terrakok.cicerone.Back
import catalog.model.MediaItem2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import androidx.recyclerview.widget.GridLayoutManager
import app.text.links.HeaderSpanSizeLookup
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The reading-status lists screen as the home feed's downloads button opens it (AppInitDispatcher 12), signed in as "reader" against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class DownloadsScreenTest {
    @get:Rule
    val standIn = StandInServer()

    /**
     * The screen's status tabs and period, then its first tab page as the pager makes it (the
     * pager adds its pages only when laid out, and the rows inflate through NPFog, so the test adds
     * the page itself and reads the rows its adapter was handed).
     */
    @Test
    fun theScreenTitlesItsStatusTabsAndItsFirstTabListsTheTitles() {
        val host = signedInHost()
        val screen = AppInitDispatcher(12).create(host.supportFragmentManager.fragmentFactory) as DownloadsFragment
        host.supportFragmentManager.beginTransaction().add(screen, "downloads").commitNow()

        val tabs = screen.binding.tabs
        assertEquals(listOf("Planned", "Read", "Abandoned"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("За день", screen.binding.title.text.toString())

        val page = screen.pageAdapter.fragments[0] as TabFragment
        screen.childFragmentManager.beginTransaction().add(page, "f0").commitNow()
        val rows = awaitMain { page.tabsAdapter.items?.filterIsInstance<MediaItem2>()?.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("102--river-of-stars", "101--lighthouse-keeper", "103--quiet-garden"), rows.map { it.media.slugUrl })
        assertEquals(listOf(75, 40, 12), rows.map { it.position })
        // the second tab's order: the newest added first
        assertEquals(listOf("103--quiet-garden", "101--lighthouse-keeper", "102--river-of-stars"),
            awaitMain { screen.viewModel.tabs[1].items.value?.takeIf { it.isNotEmpty() } }.map { (it as MediaItem2).media.slugUrl })
        // another period loads the lists again with its counts
        screen.viewModel.selectedType.setValue(Period.MONTH)
        screen.viewModel.reloadAll()
        awaitMain { screen.viewModel.tabs[0].items.value?.map { (it as MediaItem2).position }?.takeIf { it == listOf(1500, 1200, 800) } }
        // The page's view made again (as when the screen comes back) sizes its rows by its own list.
        screen.childFragmentManager.beginTransaction().detach(page).commitNow()
        screen.childFragmentManager.beginTransaction().attach(page).commitNow()
        val list = page.binding.recyclerView
        assertSame(list, ((list.layoutManager as GridLayoutManager).spanSizeLookup as HeaderSpanSizeLookup).recyclerView)
    }

    /** The toolbar's back button (ToolbarClickListener kind 0, as the screen registers it) closes the screen in its tab's router. */
    @Test
    fun theBackButtonClosesTheScreen() {
        val host = signedInHost()
        val tab = RouterHost()
        host.supportFragmentManager.beginTransaction().add(tab, "tab").commitNow()
        val screen = AppInitDispatcher(12).create(host.supportFragmentManager.fragmentFactory) as DownloadsFragment
        tab.childFragmentManager.beginTransaction().add(screen, "downloads").commitNow()

        val toolbar = screen.binding.toolbar
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Back::class.java), tab.commands.map { it.javaClass })
    }
}
