/*
 * Binds list rows by hand and checks their text and their clicks. Each test adds a RouterHost to a
 * SetupActivity, makes a screen in the host's child fragment manager, and waits for the screen's
 * data. It then builds the row's binding from plain views and binds a loaded item through
 * ItemBinder. A click on the row is checked through the last command that host.commands records, a
 * Forward whose screen key names the page opened.
 */
package app.adapter

import app.network2.bound
import android.graphics.Color
import app.di.AppComponent
import app.network2.signInReaderAsCurrentUser
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.LibApp
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.fragment.TabFragmentFactory
import app.listing.UserListFragment
import app.ui.binding.ProgressCardBinding2
import catalog.model.UserItem
import com.google.android.material.progressindicator.LinearProgressIndicator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import api.SourceLookup
import app.catalog.CatalogFragment
import app.network2.StandInServer
import app.network2.awaitMain
import app.profile.SettingsHubTest.RouterHost
import app.ui.binding.CoverItemBinding
import app.ui.delegates.ItemBinder
import catalog.model.MediaItem2
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.androidx.FragmentScreen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.zenvavo.R
import ru.zenvavo.client.source.SourceType
import ru.zenvavo.ui.main.setup.SetupActivity
import ru.zenvavo.ui.widgets.CoverImageView
import screens.ScreenCreators

/**
 * Rows that DetailBindingAction binds: a title's card in the catalog tab's list (ScreenCreators 26:
 * ItemBinder 0, DetailBindingAction 3) and a user's row of the users list (ItemBinder 5,
 * DetailBindingAction 10). Their layouts inflate through NPFog, so the tests make their views.
 */
@RunWith(RobolectricTestRunner::class)
class CatalogRowTest {
    @get:Rule
    val standIn = StandInServer()

    @Test
    fun aTitlesCardShowsItsNameTypeAndRatingAndOpensTheTitle() {
        // Set before the screen is made, so the catalog loads this source's titles; it is a static
        // setting and carries over into later tests.
        SourceLookup.defaultSource = SourceType.MANGALIB
        val main = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        val host = RouterHost()
        main.supportFragmentManager.beginTransaction().add(host, "catalog").commitNow()
        val screen = ScreenCreators(26).create(host.childFragmentManager.fragmentFactory) as CatalogFragment
        // Capped at CREATED, the screen never gets a view, so the test builds the card's views
        // itself.
        host.childFragmentManager.beginTransaction().add(screen, "screen").setMaxLifecycle(screen, Lifecycle.State.CREATED).commitNow()
        screen.resetFilters()
        // The first title row in the list state, once one has loaded.
        val row = awaitMain { screen.viewModel.uiState.value.filterIsInstance<MediaItem2>().firstOrNull() }

        val context = ContextThemeWrapper(main, R.style.Theme_MangaLib)
        // The eight views in the order CoverItemBinding's constructor takes them.
        val card = CoverItemBinding(ConstraintLayout(context), FrameLayout(context), CoverImageView(context),
            TextView(context), TextView(context), TextView(context), TextView(context), TextView(context))
        bound(card, row, ItemBinder(screen, 0))

        assertEquals("101--lighthouse-keeper", row.media.slugUrl)
        // As the binder fills the card: the name goes into dateText, the type into countText and
        // the rating into authorText.
        assertEquals(row.media.name, card.dateText.text.toString())
        assertEquals(row.media.type, card.countText.text.toString())
        assertEquals(row.media.rating, card.authorText.text.toString())
        // The click goes through the screen to the host's router; the Forward it records opens the
        // title's page.
        card.rootLayout.performClick()
        val page = (awaitMain { host.commands.lastOrNull() } as Forward).screen as FragmentScreen
        assertEquals("preview_101", page.screenKey)
    }

    /** Signed in as "reader", whose title 101 is in "Читаю": the card's folder label takes that folder's colour and text colour from the stand-in. */
    @Test
    fun aBookmarkedTitlesCardShowsItsFolderInTheFoldersColours() {
        SourceLookup.defaultSource = SourceType.MANGALIB
        // Signed in before the activity is built, so the catalog loads this user's folders.
        signInReaderAsCurrentUser((RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent)
        val main = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        val host = RouterHost()
        main.supportFragmentManager.beginTransaction().add(host, "catalog").commitNow()
        val screen = ScreenCreators(26).create(host.childFragmentManager.fragmentFactory) as CatalogFragment
        host.childFragmentManager.beginTransaction().add(screen, "screen").setMaxLifecycle(screen, Lifecycle.State.CREATED).commitNow()
        // Waits for the folders before the titles load, so a row can carry its folder.
        awaitMain { screen.viewModel.folders.value }
        screen.resetFilters()
        // Skips rows without a folder; this is the row whose label is checked.
        val row = awaitMain { screen.viewModel.uiState.value.filterIsInstance<MediaItem2>().firstOrNull { it.media.folder != null } }

        val context = ContextThemeWrapper(main, R.style.Theme_MangaLib)
        val card = CoverItemBinding(ConstraintLayout(context), FrameLayout(context), CoverImageView(context),
            TextView(context), TextView(context), TextView(context), TextView(context), TextView(context))
        bound(card, row, ItemBinder(screen, 0))
        assertEquals("Читаю", card.titleText.text.toString())
        assertEquals(Color.parseColor("#ff9b40"), card.titleText.backgroundTintList!!.defaultColor)
        assertEquals(Color.BLACK, card.titleText.currentTextColor)
    }

    @Test
    fun aUserRowOfTheWeeklyTopShowsTheUsersLevelAndPointsAndOpensTheProfile() {
        // the drawer's users route (TabFragmentFactory, no tab), its weekly tab; the row (ItemBinder 5, bound by
        // DetailBindingAction 10) inflates through NPFog, so the test makes its views
        val main = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        val host = RouterHost()
        main.supportFragmentManager.beginTransaction().add(host, "users").commitNow()
        // Added without a lifecycle cap, unlike the catalog, so its view is made and
        // binding.tabLayout can be used.
        val screen = TabFragmentFactory(-1).create(host.childFragmentManager.fragmentFactory) as UserListFragment
        host.childFragmentManager.beginTransaction().add(screen, "screen").commitNow()
        // Tab 1 is the weekly tab; selecting it loads that tab's users.
        screen.binding.tabLayout.getTabAt(1)!!.select()
        // A user with points, so the row's points and progress bar have values to show.
        val user = awaitMain { screen.listAdapter.items?.filterIsInstance<UserItem>()?.firstOrNull { it.points != null } }

        val context = ContextThemeWrapper(main, R.style.Theme_MangaLib)
        val card = ProgressCardBinding2(ConstraintLayout(context), ImageView(context), LinearProgressIndicator(context),
            TextView(context), TextView(context), TextView(context), TextView(context))
        // The row's root gets the layout params a list row would have, wrap_content both ways.
        card.root.layoutParams = RecyclerView.LayoutParams(-2, -2)
        bound(card, user, ItemBinder(screen, 5))

        assertEquals("translator", card.footer.text.toString())
        assertEquals("Level 5", card.title.text.toString())
        // Points 940 against 1000 give the subtitle "940 / 1000" and progress 94 (940 × 100 /
        // 1000).
        assertEquals("#940", card.info.text.toString())
        assertEquals("940 / 1000", card.subtitle.text.toString())
        assertEquals(94, card.progress.progress)
        // The click forwards to the user's profile screen, keyed "profile_2".
        card.root.performClick()
        val page = (awaitMain { host.commands.lastOrNull() } as Forward).screen as FragmentScreen
        assertEquals("profile_2", page.screenKey)
    }
}
