package app.people

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.AvatarItemBinding
import app.ui.delegates.ItemBinder
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.google.android.material.imageview.ShapeableImageView
import androidx.fragment.app.Fragment
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.di.AppComponent
import app.di.ScopeHolder
import app.filter.SortOrder
import app.favourite.FavouriteFragment
import app.ui.dispatch.CaseDispatcher
import org.robolectric.Robolectric
import ru.zenvavo.ui.main.setup.SetupActivity
import app.folders.sync.ChapterListFragment
import app.folders.sync.MediaListFragment
import app.folders.sync.ProfileFragment
import app.team.adapter.MemberItem
import app.fragment.AppInitDispatcher
import app.ui.fragment.FragmentFactory
import creators.AppInitCaseCreator
import app.network2.StandInServer
import app.network2.awaitMain
import app.network2.standInSignIn
import app.network2.standInWithMoreTitles
import app.ban.LoadMoreScrollListener
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import org.robolectric.shadows.ShadowToast
import app.pages.SearchViewModel
import app.rennovia.FranchiseViewModel
import app.rennovia.RennoViaFragment
import app.rennovia.loadPerson
import app.ui.delegates.FavouriteBinder
import catalog.model.MediaItem2
import catalog.model.PersonItem
import catalog.model.TeamItem
import com.google.android.material.card.MaterialCardView
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import databinding.ItemMediaSubscribeBinding
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import ru.zenvavo.LibApp
import ru.zenvavo.R
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.ui.team.adapter.UpdatedItem
import ru.zenvavo.ui.preview.person.ExtendedPerson
import ru.zenvavo.ui.widgets.IconWithBadgeView
import ui.search.CatalogViewModel

/** The directories' lists and subscribing, through the view models that the app's component gives their screens. */
@RunWith(RobolectricTestRunner::class)
class DirectoriesTest {
    @get:Rule
    val standIn = StandInServer()

    private val app = RuntimeEnvironment.getApplication() as LibApp
    private val component = app.generatedComponent() as AppComponent

    private fun <T : ViewModel> viewModel(type: Class<T>, vararg state: Pair<String, Any>): T =
        type.cast(ScopeHolder(component, SavedStateHandle(mapOf(*state))).hiltViewModelMap[type]!!.get())

    /** A person row's subscribe button, as its list's delegate binds it, holding [item]. */
    private fun subscribeButton(item: PersonItem?): AdapterDelegateViewBindingViewHolder<PersonItem, ItemMediaSubscribeBinding> {
        val context = ContextThemeWrapper(app, R.style.Theme_MangaLib)
        val bell = IconWithBadgeView(context, null).apply { layoutParams = ViewGroup.MarginLayoutParams(24, 24) }
        val binding = ItemMediaSubscribeBinding(MaterialCardView(context), bell, TextView(context), TextView(context))
        return AdapterDelegateViewBindingViewHolder<PersonItem, ItemMediaSubscribeBinding>(binding).also {
            if (item != null) it.javaClass.getMethod("set_item\$kotlin_dsl_viewbinding_release", Any::class.java).invoke(it, item)
        }
    }

    private fun SearchViewModel.rows(until: (List<Any?>) -> Boolean): List<Any?> =
        runBlocking { withTimeout(5000) { uiState.first(until) } }

    private fun SearchViewModel.slugs(vararg expected: String) = rows { list ->
        list.map { (it as? TeamItem)?.team?.slugUrl ?: (it as? PersonItem)?.person?.slugUrl } == expected.toList()
    }

    @Test
    fun teamsListSearchesAndSorts() {
        val teams = viewModel(CatalogViewModel::class.java)
        // By likes, most first, until another sort is chosen.
        teams.slugs("2--paper-cranes", "1--night-owls")

        teams.sortField.setValue(ui.search.SortField.NAME)
        teams.sortOrder.setValue(SortOrder.ASCENDING)
        teams.reset(true)
        teams.slugs("1--night-owls", "2--paper-cranes")

        teams.setQuery("crane")
        shadowOf(Looper.getMainLooper()).idle()
        teams.slugs("2--paper-cranes")
    }

    @Test
    fun peopleListSortsByTheChosenField() {
        val people = viewModel(PeopleViewModel::class.java)
        people.slugs("201--hana-sato", "203--mei-lin", "202--ivan-orlov")

        people.sortField.setValue(SortField.CREATED_AT)
        people.reset(true)
        people.slugs("202--ivan-orlov", "203--mei-lin", "201--hana-sato")

        // The saved-state "model" picks the directory.
        viewModel(PeopleViewModel::class.java, "model" to "publisher").slugs("401--blue-crane-press")
    }

    /** A row of the avatar lists as their delegate sets it up through [rowBinder] (an ItemBinder), bound to [item]. */
    private fun avatarRow(rowBinder: (delegates.DelegateViewHolder) -> Any?, item: Any): AvatarItemBinding {
        val context = ContextThemeWrapper(app, R.style.Theme_MangaLib)
        val binding = AvatarItemBinding(ConstraintLayout(context), ShapeableImageView(context), ImageView(context),
            LinearLayout(context), TextView(context), TextView(context), TextView(context), TextView(context))
        val holder = AdapterDelegateViewBindingViewHolder<Any, AvatarItemBinding>(binding)
        rowBinder(holder)
        holder.javaClass.getMethod("set_item\$kotlin_dsl_viewbinding_release", Any::class.java).invoke(holder, item)
        @Suppress("UNCHECKED_CAST")
        (holder.javaClass.getMethod("get_bind\$kotlin_dsl_viewbinding_release").invoke(holder) as (List<Any>) -> Unit)(emptyList())
        return binding
    }

    /** The picture that the row's Glide request loads. */
    private fun AvatarItemBinding.coverRequest() = DrawableImageViewTarget(avatarImage).request.toString()

    @Test
    fun teamAndPersonRowsBindTheirNameCoverAndStats() {
        val team = viewModel(CatalogViewModel::class.java).slugs("2--paper-cranes", "1--night-owls")[0] as TeamItem
        // The teams list's row (ItemBinder 4, as teamAdapterDelegate sets it up); the team's one stat is its titles.
        val teamRow = avatarRow(ItemBinder(ui.search.CatalogFragment(), 4), team)
        assertEquals("Paper Cranes", teamRow.titleText.text.toString())
        assertEquals("2", teamRow.subtitleText.text.toString())
        assertEquals("", teamRow.statusText.text.toString())
        assertTrue(teamRow.coverRequest().contains("/uploads/team/2--paper-cranes/cover.jpg"))

        val person = viewModel(PeopleViewModel::class.java).slugs("201--hana-sato", "203--mei-lin", "202--ivan-orlov")[0] as PersonItem
        // The people rows of ContentDelegateSet (ItemBinder 2): titles and subscribers.
        val personRow = avatarRow(ItemBinder(ui.search.CatalogFragment(), 2), person)
        assertEquals(person.person.name, personRow.titleText.text.toString())
        assertEquals("2", personRow.subtitleText.text.toString())
        assertEquals("40", personRow.timeText.text.toString())
        assertTrue(personRow.coverRequest().contains("/uploads/people/201/cover.jpg"))
    }

    /** The view model that [screen], as a route made it, takes: its arguments are the saved state. */
    private fun <T : ViewModel> viewModelOf(type: Class<T>, screen: Fragment): T {
        val arguments = screen.requireArguments()
        return viewModel(type, *arguments.keySet().map { it to arguments.get(it)!! }.toTypedArray())
    }

    @Test
    fun theDrawersDirectoriesOpenTheirListsOnTheirModel() {
        val fragments = androidx.fragment.app.FragmentFactory()
        // Characters: the people grid, with the entry's title and model.
        val characters = AppInitCaseCreator(2131951781, 2, "character").create(fragments) as PeopleGridFragment
        assertEquals(2131951781, characters.getTitleRes())
        viewModelOf(PeopleViewModel::class.java, characters).slugs("501--keeper-ada")
        // Publishers: the people list over the publishers.
        viewModelOf(PeopleViewModel::class.java, FragmentFactory(14).map(null) as PeopleListFragment).slugs("401--blue-crane-press")
        // Franchises: the franchise page, whose view model names its model itself.
        assertTrue(AppInitDispatcher(4).create(fragments) is RennoViaFragment)
        // Teams: the teams list.
        assertTrue(FragmentFactory(23).map(null) is ui.search.CatalogFragment)
    }

    @Test
    fun franchiseSubscribesAndUnsubscribes() = runBlocking {
        val session = component.sessionManager.get()
        session.token = standInSignIn(component.httpClient.get(), session)
        val franchises = viewModel(FranchiseViewModel::class.java)
        franchises.slugs("301--star-river", "302--harbour-lights")
        val item = franchises.uiState.value[0] as PersonItem
        assertFalse(item.person.favourite!!.isSubscribed)

        val holder = subscribeButton(item)
        val binding = holder.binding
        val loading = MutableLiveData<Boolean>()

        loadPerson(loading, franchises, item.person, FavouriteBinder(holder, 24, 0))
        assertTrue(item.person.favourite!!.isSubscribed)
        assertEquals("26", binding.textCount.text.toString())

        loadPerson(loading, franchises, item.person, FavouriteBinder(holder, 24, 0))
        assertFalse(item.person.favourite!!.isSubscribed)
        assertEquals("25", binding.textCount.text.toString())
    }

    @Test
    fun subscribingToAnEntryTheServerDoesNotHaveReportsItsMessage() = runBlocking {
        val session = component.sessionManager.get()
        session.token = standInSignIn(component.httpClient.get(), session)
        val franchises = viewModel(FranchiseViewModel::class.java)
        val missing = ExtendedPerson(999, "Gone", "999--gone", null, "franchise", null, null, tags = null)
        // The callback runs only on success, so its holder is never bound.
        loadPerson(MutableLiveData(), franchises, missing, FavouriteBinder(subscribeButton(null), 0, 0))
        assertEquals("Не найдено", (franchises.events.receive() as Toast).message)
        assertNull(missing.favourite)
    }

    /**
     * The team page as a team row's route (CaseDispatcher kind 18) creates it, in an activity of the app; added without
     * a container, it is never laid out, so its tabs and member rows, which inflate through NPFog, are not made.
     */
    private fun openTeamPage(team: Team): ProfileFragment {
        val host = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        val page = CaseDispatcher(team, 18, null).create(host.supportFragmentManager.fragmentFactory) as ProfileFragment
        host.supportFragmentManager.beginTransaction().add(page, "team").commitNow()
        return page
    }

    @Test
    fun teamPageShowsTheTeamItsMembersChaptersAndTitles() {
        val page = openTeamPage(Team(1, "1--night-owls", "", null))
        assertEquals("Night Owls", awaitMain { page.binding.textViewTitle.text.toString().takeIf { it.isNotEmpty() } })
        // Its counters: subscribers, titles and likes.
        assertEquals(listOf("12", "2", "40"), with(page.binding) { listOf(textViewSubscribers, textViewTitles, textViewLikes) }.map { it.text.toString() })
        val members = awaitMain { page.membersAdapter.items?.filterIsInstance<MemberItem>()?.takeIf { it.firstOrNull()?.user != null } }
        assertEquals(listOf("translator" to "Переводчик"), members.map { it.user!!.username to it.name })
        // Its two tabs share the page's view model: the titles (the catalog's list with the team as the target) and
        // the chapters that the team uploaded.
        assertTrue(page.pageAdapter.fragments[0] is MediaListFragment && page.pageAdapter.fragments[1] is ChapterListFragment)
        val titles = awaitMain { page.viewModel.uiState.value.filterIsInstance<MediaItem2>().takeIf { it.isNotEmpty() } }
        assertEquals(listOf("101--lighthouse-keeper"), titles.map { it.media.slugUrl })
        // the tab's filters, as the catalog's: none of the team's titles is completed
        page.viewModel.query().setValue("&status[]=2")
        runBlocking { page.viewModel.loadResults(false) }
        awaitMain { page.viewModel.uiState.value.takeIf { rows -> rows.none { it is MediaItem2 } } }
        val chapters = awaitMain { page.viewModel.adapterItems.value?.filterIsInstance<UpdatedItem>()?.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("1", "2"), chapters.map { it.chapter.number }.sorted())
    }

    @Test
    fun subscribingToATeamTogglesItsSubscription() {
        val session = component.sessionManager.get()
        session.token = standInSignIn(component.httpClient.get(), session)
        val page = openTeamPage(Team(2, "2--paper-cranes", "", null))
        awaitMain { page.viewModel.favouriteState.value?.takeIf { !it.isSubscribed } }
        val label = { page.binding.subscribeText.text.toString() }
        assertEquals("Subscribe", awaitMain { label().takeIf { it.isNotEmpty() } })

        page.binding.buttonSubscribe.performClick()
        awaitMain { page.viewModel.favouriteState.value!!.takeIf { it.isSubscribed } }
        // The label follows the state through the page's collector on the main thread: wait for it too.
        val shows = { text: String -> awaitMain { label().takeIf { it == text } } }
        assertEquals("Unsubscribe", shows("Unsubscribe"))
        // the subscribers' count and label that the answer gives
        val count = { awaitMain { with(page.binding) { textViewSubscribers.text.toString() to textViewSubscribersLabel.text.toString() }.takeIf { it.second == "subscribers" } } }
        assertEquals("31" to "subscribers", count())
        page.binding.buttonSubscribe.performClick()
        awaitMain { page.viewModel.favouriteState.value!!.takeIf { !it.isSubscribed } }
        assertEquals("30", awaitMain { page.binding.textViewSubscribers.text.toString().takeIf { it == "30" } })
        assertEquals("Subscribe", shows("Subscribe"))
    }

    /** The page's titles tab, as its pager adds it to the page; kept created, as its list inflates through NPFog. */
    private fun titlesTab(page: ProfileFragment): MediaListFragment {
        val tab = page.pageAdapter.fragments[0] as MediaListFragment
        page.childFragmentManager.beginTransaction().add(tab, "titles").setMaxLifecycle(tab, Lifecycle.State.CREATED).commitNow()
        return tab
    }

    @Test
    fun theTeamsTitlesTabLoadsItsNextPageAtTheListsEnd() {
        val server = standInWithMoreTitles(20)
        try {
            val page = openTeamPage(Team(1, "1--night-owls", "", null))
            val tab = titlesTab(page)
            val titles = { count: Int -> awaitMain { page.viewModel.uiState.value.filterIsInstance<MediaItem2>().takeIf { it.size == count } } }
            // The stand-in's pages hold 20 titles: the first page, then the end of the list (the listener that the tab
            // gives its list) asks for the 21st.
            val first = titles(20).map { it.media.slugUrl }
            LoadMoreScrollListener(tab, LinearLayoutManager(app)).onLoadMore(2, 20)
            val all = titles(21).map { it.media.slugUrl }
            assertEquals(first, all.take(20))
            assertEquals((listOf("101--lighthouse-keeper") + (1000..1019).map { "$it--copy" }).sorted(), all.sorted())
        } finally {
            server.stop()
        }
    }

    @Test
    fun aTeamTheServerDoesNotHaveReportsAnError() {
        val session = component.sessionManager.get()
        session.token = standInSignIn(component.httpClient.get(), session)
        val page = openTeamPage(Team(99, "99--gone", "", null))
        titlesTab(page)
        // The failed load ends first: its own message ("Ошибка сервера") comes before the subscription's.
        awaitMain { page.viewModel.loadingState.value?.takeIf { !it } }
        assertNull(page.viewModel.teamState.value)
        // The page hands its view model's messages to its first tab, which shows them: here the refused subscription's.
        page.binding.buttonSubscribe.performClick()
        assertEquals("Не найдено", awaitMain { ShadowToast.getTextOfLatestToast()?.takeIf { it == "Не найдено" } })
    }

    /**
     * The person page as its route (CaseDispatcher kind 19, from a people row or a title's people) creates it, in an
     * activity of the app (the main screen's tabs inflate through NPFog, so not there).
     */
    private fun openPersonPage(person: ExtendedPerson): FavouriteFragment {
        val host = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        val page = CaseDispatcher(person, 19, null).create(host.supportFragmentManager.fragmentFactory) as FavouriteFragment
        host.supportFragmentManager.beginTransaction().add(page, "person").commitNow()
        return page
    }

    @Test
    fun personPageShowsThePersonAndTheirTitlesAndSubscribes() {
        val session = component.sessionManager.get()
        session.token = standInSignIn(component.httpClient.get(), session)
        val page = openPersonPage(ExtendedPerson(203, "Mei Lin", "203--mei-lin", null, "people", null, null, tags = null))
        // The name that the server gives.
        assertEquals("Мэй Линь", awaitMain { page.binding.textViewName.text.toString().takeIf { it.isNotEmpty() } })
        // Its titles: the titles' list with the person as its target.
        val titles = awaitMain { page.adapter.items?.filterIsInstance<MediaItem2>()?.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("102--river-of-stars"), titles.map { it.media.slugUrl })
        assertFalse(page.viewModel.favouriteState.value!!.isSubscribed)

        page.binding.buttonSubscribe.performClick()
        awaitMain { page.viewModel.favouriteState.value!!.takeIf { it.isSubscribed } }
        // The subscribers' count that the answer gives.
        assertEquals("20", awaitMain { page.binding.textViewSecondNumber.text.toString().takeIf { it == "20" } })
    }

    @Test
    fun aPersonTheServerDoesNotHaveLeavesThePageEmpty() {
        val page = openPersonPage(ExtendedPerson(999, "Gone", "999--gone", null, "people", null, null, tags = null))
        // The 404 gives no data: the load ends with no person and no toast (only an ApiException would show one), then
        // the titles' load, which needs the person as its target, fails into the list's error state: no rows.
        awaitMain { page.viewModel.loadingState.value?.takeIf { !it } }
        assertNull(page.viewModel.personState.value)
        assertEquals("", page.binding.textViewName.text.toString())
        assertEquals(android.view.View.GONE, page.binding.progressBar.visibility)
        assertTrue(page.adapter.items.isNullOrEmpty())
        assertNull(org.robolectric.shadows.ShadowToast.getLatestToast())
    }

    @Test
    fun signedOutThePersonPageOffersNoSubscribing() {
        val page = openPersonPage(ExtendedPerson(203, "Mei Lin", "203--mei-lin", null, "people", null, null, tags = null))
        awaitMain { page.binding.textViewName.text.toString().takeIf { it.isNotEmpty() } }
        assertEquals(android.view.View.GONE, page.binding.buttonSubscribe.visibility)
    }
}
