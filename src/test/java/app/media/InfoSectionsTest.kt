package app.media

import android.os.Looper
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model2.ItemsAdapter
import app.ui.binding.SettingsScreenBinding
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.comments3.CommentEditorTest.StackHost
import app.comments4.TitleFragment
import app.comments4.UnitEvent
import app.di.AppComponent
import app.favourite.FavouriteFragment
import app.model2.DelegateBinder
import app.model2.ItemsSection
import app.model2.MediaVoteItem
import app.model2.PersonsWithType
import app.network2.StandInServer
import app.network2.awaitMain
import app.network2.signInReader
import app.ui.binding.ButtonRowBinding
import app.ui.binding.ExpandedCardBinding
import app.ui.binding.MaterialCardBinding
import app.ui.delegates2.CallbackClickSpan
import app.ui.presenter.MediaPreviewFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textview.MaterialTextView
import app.network2.bound
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.zenvavo.LibApp
import ru.zenvavo.R
import ru.zenvavo.ui.preview.person.Person

/**
 * The title page's info tab's section rows (their layouts inflate through NPFog, so each row is built by hand and set
 * up by the delegate binder that the tab's section list hands it): people and similar titles, against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class InfoSectionsTest {
    @get:Rule
    val standIn = StandInServer()
    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent
    private lateinit var page: TitleFragment

    @After
    fun finishLoads() {
        runBlocking { page.viewModel.scope?.join(); page.viewModel.commentsController.loadJob?.join(); page.viewModel.chaptersJob?.join() }
    }

    /** The title page of 101 as the lists' route creates it, in a screen stack, online, and its info tab as its pager makes it; with its rows loaded. */
    private fun infoTab(): Triple<StackHost, MediaPreviewFragment, List<Any>> {
        val (host, opened) = titlePageInStack()
        page = opened
        val tab = (page.binding.viewPager.adapter as FragmentStateAdapter).createFragment(0) as MediaPreviewFragment
        page.childFragmentManager.beginTransaction().add(tab, "f0").setMaxLifecycle(tab, Lifecycle.State.CREATED).commitNow()
        val rows = awaitMain { page.viewModel.items.value.takeIf { list -> list.any { it is ItemsSection && it.title == "Похожее" } } }
        return Triple(host, tab, rows)
    }

    private fun context() = ContextThemeWrapper(page.requireContext(), R.style.Theme_MangaLib)

    /** A people row (DelegateBinder 7, its bind PersonsBinder 1) holding [persons]. */
    private fun peopleRow(tab: MediaPreviewFragment, persons: PersonsWithType): ButtonRowBinding {
        val context = context()
        val row = ButtonRowBinding(MaterialCardView(context), MaterialCardView(context), ShapeableImageView(context),
            LinearLayout(context), TextView(context), TextView(context), TextView(context))
        bound(row, persons, DelegateBinder(tab, 7))
        return row
    }

    @Test
    fun thePeopleRowNamesTheTitlesAuthorAndATapOpensThePersonsPage() {
        val (host, tab, rows) = infoTab()
        // the people section (untitled) holds one row: the author who drew the title too
        val persons = (rows.first { it is ItemsSection && it.title == null } as ItemsSection).items.single() as PersonsWithType
        val row = peopleRow(tab, persons)
        assertEquals("Мира Холт", row.names.text.toString())
        assertEquals("Автор и художник", row.roleText.text.toString())
        assertEquals(View.GONE, row.cardViewMore.visibility)
        row.root.performClick()
        val person = awaitMain { host.top() as? FavouriteFragment }
        assertEquals("301--mira-holt", (person.requireArguments().get("person") as Person).slugUrl)
    }

    @Test
    fun aRowOfThreeAuthorsNamesTwoAsLinksAndCountsTheRest() {
        val (host, tab, _) = infoTab()
        val authors = listOf(301L to "Mira Holt", 201L to "Hana Sato", 203L to "Mei Lin").map { (id, name) ->
            Person(id, name, "$id--" + name.lowercase().replace(' ', '-'), null, "people")
        }
        val row = peopleRow(tab, PersonsWithType(authors, 1))
        assertEquals("Mira Holt & Hana Sato", row.names.text.toString())
        assertEquals("Авторы", row.roleText.text.toString())
        assertEquals(View.VISIBLE, row.cardViewMore.visibility)
        assertEquals("+ 1", row.moreText.text.toString())
        // the second name's link opens that person
        val text = row.names.text as Spanned
        text.getSpans(0, text.length, CallbackClickSpan::class.java)[1].onClick(row.names)
        val person = awaitMain { host.top() as? FavouriteFragment }
        assertEquals("201--hana-sato", (person.requireArguments().get("person") as Person).slugUrl)
    }

    /** The tab's sections row (DelegateBinder 6, its bind SectionDelegate 2) of the section titled [title] among [rows]: its own list holds the section's rows. */
    private fun sectionRow(tab: MediaPreviewFragment, rows: List<Any>, title: String?): Pair<SettingsScreenBinding, ItemsAdapter> {
        val context = context()
        val list = RecyclerView(context)
        val root = ConstraintLayout(context).apply { layoutParams = RecyclerView.LayoutParams(-1, -2); addView(list) }
        val row = SettingsScreenBinding(root, MaterialButton(context), MaterialButton(context), MaterialButton(context),
            ImageView(context), LinearLayout(context), list, TextView(context))
        val section = rows.first { it is ItemsSection && it.title == title } as ItemsSection
        bound(row, section, DelegateBinder(tab, 6))
        val nested = list.adapter as ItemsAdapter
        assertEquals(section.items, nested.items)
        assertEquals(RecyclerView.HORIZONTAL, (list.layoutManager as LinearLayoutManager).orientation)
        return row to nested
    }

    @Test
    fun theInfoTabsSectionsListTheirPeopleSimilarTitlesAndTeams() {
        val (_, tab, rows) = infoTab()
        // the people section has no header, and its rows take the people row's delegate (the first)
        val (people, persons) = sectionRow(tab, rows, null)
        assertEquals(View.GONE, people.contentLayout.visibility)
        assertEquals(listOf(0), persons.items.indices.map { persons.getItemViewType(it) })
        // the similar titles come under their title, each as a similar card (the second)
        val (similar, cards) = sectionRow(tab, rows, "Похожее")
        assertEquals(View.VISIBLE, similar.contentLayout.visibility)
        assertEquals("Похожее", similar.title.text.toString())
        assertEquals(listOf(1, 1), cards.items.indices.map { cards.getItemViewType(it) })
        // the title's team, as a team card (the third)
        val (_, teams) = sectionRow(tab, rows, "Переводчики")
        assertEquals(listOf(2), teams.items.indices.map { teams.getItemViewType(it) })
        // its card (DelegateBinder 10, its bind ItemBinder's else) names the stand-in's team
        val context = context()
        val card = MaterialCardBinding(MaterialCardView(context), ShapeableImageView(context), LinearLayout(context), TextView(context))
        bound(card, teams.items.single(), DelegateBinder(tab, 10))
        assertEquals("Night Owls", card.label.text.toString())
    }

    /**
     * A section row's arrows (ScrollListener 4, which DelegateBinder 6 puts on the row's list) follow the list's
     * scroll where the section shows them (the similar titles'). The cards inflate through NPFog, so the list here
     * holds plain views 400 px wide.
     */
    @Test
    fun theSimilarTitlesArrowsShowWhileTheirListCanScrollThatWay() {
        val (_, tab, rows) = infoTab()
        val (similar, _) = sectionRow(tab, rows, "Похожее")
        val (people, _) = sectionRow(tab, rows, null)
        for (row in listOf(similar, people)) row.list.apply {
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = 6
                override fun onCreateViewHolder(parent: ViewGroup, type: Int) =
                    object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(400, 100) }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
            }
            measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1000, 100)
        }
        fun arrows(row: SettingsScreenBinding) = listOf(row.secondButton.visibility, row.thirdButton.visibility)
        // at the list's end only the left arrow stays; back at its start only the right one
        similar.list.scrollBy(5000, 0)
        assertEquals(listOf(View.VISIBLE, View.GONE), arrows(similar))
        similar.list.scrollBy(-5000, 0)
        assertEquals(listOf(View.GONE, View.VISIBLE), arrows(similar))
        // the people section shows none
        people.list.scrollBy(500, 0)
        assertEquals(listOf(View.GONE, View.GONE), arrows(people))
    }

    /** A similar title's card (DelegateBinder 3, its bind ItemBinder 14) of the title's first similar entry. */
    @Test
    fun aSimilarTitlesVoteButtonsAskToSignInAndThenChangeItsCount() {
        val (_, tab, rows) = infoTab()
        val similar = (rows.first { it is ItemsSection && it.title == "Похожее" } as ItemsSection).items.first() as MediaVoteItem
        val context = context()
        val card = ExpandedCardBinding(MaterialCardView(context), MaterialButton(context), MaterialButton(context),
            ShapeableImageView(context), LinearLayout(context), MaterialTextView(context), MaterialTextView(context),
            MaterialTextView(context), MaterialTextView(context))
        bound(card, similar, DelegateBinder(tab, 3))
        assertEquals("Sea voyages", similar.subtitle)
        assertEquals(similar.media.name, card.subtitle.text.toString())
        assertEquals("${similar.media.type} · ${similar.title}", card.caption.text.toString())
        assertEquals("3", card.footer.text.toString())
        // signed out, a vote asks to sign in (the page under another screen: its view gone, so its prompt's collector
        // too, the event stays) and the count stays once the page's loads are done
        page.parentFragmentManager.beginTransaction().setMaxLifecycle(page, Lifecycle.State.CREATED).commitNow()
        card.secondaryButton.performClick()
        assertEquals(UnitEvent, page.viewModel.events.tryReceive().getOrNull())
        finishLoads()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("3", card.footer.text.toString())
        signInReader(component.httpClient.get(), component.sessionManager.get())
        card.secondaryButton.performClick()
        awaitMain { card.footer.text.toString().takeIf { it == "4" } }
        assertEquals(1, similar.vote!!.userVote)
        // the down button moves the user's vote: one up less, one down more
        card.button.performClick()
        awaitMain { card.footer.text.toString().takeIf { it == "2" } }
        assertEquals(0, similar.vote!!.userVote)
    }
}
