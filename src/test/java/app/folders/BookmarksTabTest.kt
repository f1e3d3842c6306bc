package app.folders

import androidx.preference.PreferenceManager
import app.di.AppComponent
import app.network2.StandInServer
import app.network2.awaitMain
import app.network2.signInReader
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.LibApp
import ru.zenvavo.ui.main.setup.SetupActivity
import screens.ScreenCreators

/** The bookmarks tab as the tabs' route creates it (ScreenCreators 21), signed in as "reader" against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class BookmarksTabTest {
    @get:Rule
    val standIn = StandInServer()

    @Test
    fun theTabHasAPageTabPerFolderWithItsCountAndPickingOneSelectsIt() {
        val app = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("source", "SLASHLIB").putInt("beta_setup", 1).commit()
        val component = (app as LibApp).generatedComponent() as AppComponent
        signInReader(component.httpClient.get(), component.sessionManager.get())
        val host = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        val bookmarks = ScreenCreators(21).create(host.supportFragmentManager.fragmentFactory) as BookmarksFragment2
        host.supportFragmentManager.beginTransaction().add(bookmarks, "bookmarks").commitNow()

        val tabs = bookmarks.binding.tabLayout
        val titles = { (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() } }
        awaitMain { titles().takeIf { "Читаю  2" in it } }
        assertEquals(listOf("Все  3", "Читаю  2", "В планах  1", "Брошено", "Прочитано", "Любимые"), titles())

        tabs.getTabAt(2)!!.select()
        assertEquals(2, bookmarks.viewModel.selectedTab)
    }
}
