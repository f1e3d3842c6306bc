package app.media

import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.adapter.ListAdapter
import app.comments4.SimilarRulesFragment
import app.comments4.TitleFragment
import app.di.AppComponent
import app.model2.MediaVoteItem
import app.network2.StandInServer
import app.network2.awaitMain
import app.network2.signInReader
import app.profile.SettingsHubTest.RouterHost
import app.ui.presenter.MediaPreviewFragment
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.androidx.FragmentScreen
import kotlinx.coroutines.runBlocking
import main.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.zenvavo.LibApp
import ru.zenvavo.R
import org.robolectric.shadows.ShadowToast
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.ui.main.setup.SetupActivity

/** The title page's similar titles: the info tab's list of them and its sheet that adds one, on the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SimilarTitlesTest {
    @get:Rule
    val standIn = StandInServer()
    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent
    /**
     * A single router per test. Its child fragment manager holds both the title page and the
     * similar list, and its commands are where similarList finds the Forward command.
     */
    private val router = RouterHost()
    /**
     * Every title page made by infoTab is kept here so finishLoads can join its loads.
     */
    private val pages = ArrayList<TitleFragment>()

    /**
     * The timestamp acts as the title's id. For example, media(101, "101--lighthouse-keeper") has
     * timestamp 101, so its result key is "preview_media_101". The name is just the slug, so any
     * other name the tests see comes from the server.
     */
    private fun media(id: Long, slugUrl: String, model: String = "manga") =
        Media(name = slugUrl, slugUrl = slugUrl, model = model, sourceId = "1", timestamp = id)

    /** The title page inside a tab's router, as the lists open it, with its info tab (its own view NPFog-inflated, not made). */
    private fun infoTab(title: Media): Pair<TitleFragment, MediaPreviewFragment> {
        val host = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(router, "tab").commitNow()
        val page = Screens.preview(title).createFragment(router.childFragmentManager.fragmentFactory) as TitleFragment
        router.childFragmentManager.beginTransaction().add(page, "preview").commitNow()
        pages += page
        // The tab is created straight from the pager's adapter instead of through ViewPager2;
        // position 0 is the info tab.
        val tab = (page.binding.viewPager.adapter as FragmentStateAdapter).createFragment(0) as MediaPreviewFragment
        // Capping the tab at CREATED stops its view from being made, while onRetry and
        // onQueryChanged can still be called on it.
        page.childFragmentManager.beginTransaction().add(tab, "f0").setMaxLifecycle(tab, Lifecycle.State.CREATED).commitNow()
        return page to tab
    }

    @After
    fun finishLoads() = runBlocking {
        // Joins each page's view model scope, comments load and chapters load, skipping any that
        // are null, so the test does not finish while those loads are still running.
        pages.forEach { it.viewModel.scope?.join(); it.viewModel.commentsController.loadJob?.join(); it.viewModel.chaptersJob?.join() }
    }

    /** The info tab's similar titles route (onRetry), opened in the tab's router: the list's rows. */
    private fun similarList(tab: MediaPreviewFragment): RecyclerView {
        tab.onRetry()
        // Waits until the router has recorded a command; the casts fail unless the last command is
        // a Forward to a FragmentScreen.
        val screen = (awaitMain { router.commands.lastOrNull() } as Forward).screen as FragmentScreen
        val list = screen.createFragment(router.childFragmentManager.fragmentFactory) as MediaListFragment
        router.childFragmentManager.beginTransaction().add(list, "similar").commitNow()
        val rows = list.binding.recyclerView
        // Waits until the first adapter item is a MediaVoteItem, so the rows read later hold the
        // loaded entries.
        awaitMain { (rows.adapter as ListAdapter).items.takeIf { items -> items.firstOrNull() is MediaVoteItem } }
        shadowOf(Looper.getMainLooper()).idle()
        // measure(0, 0) passes unspecified specs. The layout that follows gives the list bounds,
        // so it attaches child views; without it, childCount stays 0 and names() returns nothing.
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 1920)
        return rows
    }

    /**
     * Reads only the attached children, in their on-screen order.
     */
    private fun names(rows: RecyclerView) =
        List(rows.childCount) { rows.getChildAt(it).findViewById<TextView>(R.id.text_view_name).text.toString() }

    @Test
    fun theInfoTabsSimilarTitlesOpenAsAListAndACardVotes() {
        signInReader(component.httpClient.get(), component.sessionManager.get())
        val (_, tab) = infoTab(media(101, "101--lighthouse-keeper"))
        val rows = similarList(tab)
        // the stand-in's similar entries of title 101, more up votes first
        assertEquals(listOf("Звёздная река", "Тихий сад"), names(rows))
        val up = rows.getChildAt(0).findViewById<TextView>(R.id.button_vote_up)
        // Clicking the top entry's up vote sends the vote, and the count goes from 4 to 5 only
        // once the reply arrives, hence the wait.
        assertEquals("4", up.text.toString())
        up.performClick()
        awaitMain { up.text.toString().takeIf { it == "5" } }
    }

    /** The sheet that adds a similar title, as the info tab's pick of a title (ResultHandler) opens it. */
    private fun addSimilarSheet(page: TitleFragment, tab: MediaPreviewFragment, picked: Media): SimilarRulesFragment {
        tab.onQueryChanged("")
        // For title 102 the key is "preview_media_102", and the picked title is sent as the
        // result.
        router.navigator.sendResult("preview_media_" + page.viewModel.media.timestamp, picked)
        // Runs the result handling so the sheet is added under its tag before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        return page.childFragmentManager.findFragmentByTag("AddSimilarBottomSheet") as SimilarRulesFragment
    }

    @Test
    fun aTitleAddedOnTheSheetShowsInTheSimilarList() {
        signInReader(component.httpClient.get(), component.sessionManager.get())
        val (page, tab) = infoTab(media(102, "102--river-of-stars"))
        val sheet = addSimilarSheet(page, tab, media(101, "101--lighthouse-keeper"))
        with(sheet.binding) {
            // adding waits for the rules to be accepted; two reasons at most
            assertFalse(buttonAdd.isEnabled)
            // Accepting the rules enables the add button, which starts out disabled.
            rowAcceptAdding.performClick()
            assertTrue(buttonAdd.isEnabled)
            checkBox2.performClick()
            checkBox1.performClick()
            // With two reasons checked, the third checkbox is disabled.
            assertFalse(checkBox3.isEnabled)
            buttonAdd.performClick()
        }
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        // Waits for the acceptance to be stored as true before reading the list.
        awaitMain { prefs.getBoolean("accept_adding_similar_rules", false).takeIf { it } }
        // Title 102's list now holds only title 101, under the name the server gives it rather
        // than the slug that media() used.
        assertEquals(listOf("Смотритель маяка"), names(similarList(tab)))
    }

    @Test
    fun aTitleAlreadyListedIsRefusedWithTheServersMessage() {
        signInReader(component.httpClient.get(), component.sessionManager.get())
        val (page, tab) = infoTab(media(101, "101--lighthouse-keeper"))
        // A snapshot of the section taken before the refused add, for comparison afterwards.
        val similar = awaitMain { page.viewModel.items.value.filterIsInstance<app.model2.ItemsSection>().firstOrNull { it.title == "Похожее" } }
        val sheet = addSimilarSheet(page, tab, media(102, "102--river-of-stars"))
        // The checkbox state is set directly instead of tapping the rows.
        sheet.binding.acceptAddingSimilar.isChecked = true
        sheet.binding.checkBox2.isChecked = true
        sheet.binding.buttonAdd.performClick()
        // the page shows the refusal as its toast
        assertEquals("The title is already listed as similar.", awaitMain { ShadowToast.getTextOfLatestToast() })
        // An equal section shows that the refusal left the page's similar titles unchanged.
        assertEquals(similar, page.viewModel.items.value.filterIsInstance<app.model2.ItemsSection>().first { it.title == "Похожее" })
    }
}
