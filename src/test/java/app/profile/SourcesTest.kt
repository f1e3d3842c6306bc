package app.profile

import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.Lifecycle
import androidx.preference.PreferenceManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import app.fragment.AppInitDispatcher
import app.ixlaria.VoteBottomSheetFragment
import app.ixlaria.VoteState
import app.network2.StandInServer
import app.ui.actions2.MenuLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import ru.zenvavo.client.source.SourceType
import ru.zenvavo.ui.main.setup.SetupActivity

/**
 * The personalization screen as the drawer's sources entry and the settings hub create it
 * (AppInitDispatcher 0). Its layout inflates through NPFog, so its view is not made: the test makes
 * the calls that its source cards, start page button and cards-count buttons make.
 */
@RunWith(RobolectricTestRunner::class)
class SourcesTest {
    @get:Rule
    val standIn = StandInServer()

    private val stored get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    private fun open(): SourcesFragment {
        val host = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        val screen = AppInitDispatcher(0).create(FragmentFactory()) as SourcesFragment
        host.supportFragmentManager.beginTransaction().add(screen, "sources")
            .setMaxLifecycle(screen, Lifecycle.State.CREATED).commitNow()
        return screen
    }

    @Test
    fun aHiddenSourceIsKeptAndShownAgainWhenUnhidden() {
        val screen = open()
        // The card as the screen adds it, its stored state applied silently.
        val card = SourceCardView(screen, screen.requireContext(), SourceType.SLASHLIB)
        card.updateHidden(screen.hiddenSources.contains("2"), true)
        card.updateHidden(true, false)
        assertEquals(setOf("2"), stored.getStringSet("hidden_sources", null))
        assertTrue(screen.flowPreferences.isSourceHidden("2"))

        // Reopened, the screen reads the set once and its card starts hidden.
        val again = open()
        assertEquals(listOf("2"), again.hiddenSources)
        val shown = SourceCardView(again, again.requireContext(), SourceType.SLASHLIB)
        shown.updateHidden(again.hiddenSources.contains("2"), true)
        shown.updateHidden(false, false)
        // The last hidden source shown again leaves no empty set behind.
        assertFalse(stored.contains("hidden_sources"))
        assertFalse(again.flowPreferences.isSourceHidden("2"))
    }

    /** The FAQ button's sheet (its view, too, inflates through NPFog) is created and loads its article through its view model. */
    @Test
    fun theFaqButtonOpensTheSheetWithTheCardsArticle() {
        val screen = open()
        screen.onClick(android.view.View(screen.requireContext()).apply { id = ru.zenvavo.R.id.btnMore })
        screen.childFragmentManager.executePendingTransactions()
        val sheet = screen.childFragmentManager.findFragmentByTag("FAQBottomSheet") as VoteBottomSheetFragment

        val content = runBlocking { withTimeout(10_000) { sheet.viewModel.voteState.first { it !is VoteState.Loading } } } as VoteState.Content
        assertEquals("Количество отображаемого контента в виде карточек", content.title)
        assertEquals(listOf(7, 2), listOf(content.data.upVotes, content.data.downVotes))
        assertTrue(content.content.isEdited)
    }

    @Test
    fun theStartPageIsPickedFromItsList() {
        val screen = open()
        val button = android.view.View(screen.requireContext()).apply { id = ru.zenvavo.R.id.buttonStartPage }
        screen.onClick(button)
        val dialog = ShadowDialog.getLatestDialog()
        val list = menu(dialog.window!!.decorView)!!
        assertEquals(4, list.childCount)
        // The stored page (none yet: home) is the one marked.
        assertTrue(list.getChildAt(0).isSelected)
        list.getChildAt(1).performClick()
        assertEquals("bookmarks", stored.getString("start_page", null))
        assertFalse(dialog.isShowing)
    }

    private fun menu(view: android.view.View): MenuLayout? = when (view) {
        is MenuLayout -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { menu(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun theCardsCountButtonsStoreTheirCountAndTheLastMeansAsManyAsFit() {
        val screen = open()
        ViewUpdateLambda(1, screen)(1)
        assertEquals(3, stored.getInt("cardsCount", -1))
        ViewUpdateLambda(1, screen)(3)
        assertEquals(0, stored.getInt("cardsCount", -1))
    }
}
