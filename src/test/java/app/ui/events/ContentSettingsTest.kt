package app.ui.events

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.di.AppComponent
import app.fragment.AppInitDispatcher
import androidx.lifecycle.ViewModelProvider
import app.network2.ApiHost
import app.network2.StandInServer
import app.network2.awaitLoads
import app.network2.idleUntil
import app.network2.signInReaderAsCurrentUser
import app.ui2.CheckableOverlayView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import ru.zenvavo.LibApp
import ru.zenvavo.R
import ru.zenvavo.ui.main.setup.SetupActivity

/** The content filter (the settings hub's AppInitDispatcher(1)): a genre hidden on a source is saved to the stand-in and shown again. */
@RunWith(RobolectricTestRunner::class)
class ContentSettingsTest {
    @get:Rule
    val standIn = StandInServer()

    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent
    /**
     * Lazy, so sign-in runs once per test instance, on first use.
     */
    private val user by lazy { signInReaderAsCurrentUser(component) }

    /** The screen as the hub's route creates it, with its genre rows loaded. */
    private fun open(loaded: Boolean = true): ContentSettingsFragment {
        // Touching the lazy user forces sign-in before the screen is created and starts loading.
        user
        val host = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        val screen = AppInitDispatcher(1).create(androidx.fragment.app.FragmentFactory()) as ContentSettingsFragment
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, screen, "content").commitNow()
        // When loaded is false this skips the wait, since no genre row would ever appear after a
        // failed load.
        if (loaded) idleUntil { firstGenre(screen) != null }
        return screen
    }

    /**
     * Returns the first LinearLayout child of the recycler as a genre row, or null while no row is
     * laid out, which is what idleUntil polls on.
     */
    private fun firstGenre(screen: ContentSettingsFragment) =
        (0 until screen.binding.recyclerView.childCount).map { screen.binding.recyclerView.getChildAt(it) }
            .firstOrNull { it is LinearLayout } as LinearLayout?

    private fun tabs(row: LinearLayout) = (0 until row.childCount).mapNotNull { row.getChildAt(it) as? CheckableOverlayView }

    private fun save(screen: ContentSettingsFragment) {
        // Clears earlier toasts so the check sees only this save's toast.
        ShadowToast.reset()
        (screen.bottomBar.getChildAt(0)).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(screen.getString(R.string.changes_saved), ShadowToast.getTextOfLatestToast())
    }

    /**
     * Returns null when nothing is stored, which the end of the first test relies on.
     */
    private fun savedFilters() = runBlocking { component.apiClient.get().feedApi.getContentFilters(user.id, "1") }

    @Test
    fun aGenreHiddenOnASourceIsSavedAndShownAgain() {
        val screen = open()
        val row = firstGenre(screen)!!
        val genre = (row.getChildAt(0) as TextView).text.toString()
        // Only enabled tabs can be toggled, so the first enabled one is used.
        val tab = tabs(row).first { it.isEnabled }
        // a source without this genre can't hide it
        assertTrue(tabs(row).any { !it.isEnabled })
        tab.performClick()
        assertEquals(View.VISIBLE, screen.bottomBar.visibility)
        save(screen)
        // Exactly one filter is expected, whose siteId is the tab's label read as an Int.
        val saved = savedFilters()!!.single()
        assertEquals(tab.label!!.toInt(), saved.siteId)
        assertEquals("genre", saved.type)

        // Builds a fresh activity and fragment, so the selected tab can only come from the saved
        // filter.
        val again = open()
        val sameRow = firstGenre(again)!!
        assertEquals(genre, (sameRow.getChildAt(0) as TextView).text.toString())
        val sameTab = tabs(sameRow).first { it.label == tab.label }
        assertTrue(sameTab.selectedState)
        // Clearing the only selection and saving should leave no stored filter.
        sameTab.performClick()
        assertFalse(sameTab.selectedState)
        save(again)
        assertNull(savedFilters())
    }

    @Test
    fun aSaveAfterAFailedLoadKeepsTheSavedFilters() {
        val first = open()
        tabs(firstGenre(first)!!).first { it.isEnabled }.performClick()
        save(first)
        // opened again, the screen can't load the genres, and its save bar shows all the same
        System.setProperty(ApiHost.PROPERTY, "http://127.0.0.1:9")
        val screen = open(loaded = false)
        val viewModel = ViewModelProvider(screen)[ContentSettingsViewModel::class.java]
        awaitLoads(viewModel)
        assertEquals(View.VISIBLE, screen.bottomBar.visibility)
        System.setProperty(ApiHost.PROPERTY, standIn.server.url())
        screen.bottomBar.getChildAt(0).performClick()
        awaitLoads(viewModel)
        // The filter saved by the first screen survives a save made after a failed load.
        assertEquals(1, savedFilters()!!.size)
    }
}
