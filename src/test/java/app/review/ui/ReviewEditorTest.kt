package app.review.ui

import android.widget.EditText
import androidx.core.os.bundleOf
import app.di.AppComponent
import app.model.ReviewType
import app.model2.ItemsAdapter
import app.network2.StandInServer
import app.network2.awaitMain
import app.network2.standInSignIn
import app.profile.SettingsHubTest.RouterHost
import app.ui.fragment.FragmentFactory
import app.ui.review.ReviewsFragment
import app.ui.search.SearchFragment
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.androidx.FragmentScreen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import reviews.adapter.ReviewHolder
import ru.zenvavo.LibApp
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.ui.main.setup.SetupActivity
import ru.zenvavo.ui.widgets.edittext.LibEditText

/** Writing a review: the reviews list's create button, the title picker it opens, and the editor's send. */
@RunWith(RobolectricTestRunner::class)
class ReviewEditorTest {
    @get:Rule
    val standIn = StandInServer()
    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent

    private val tab = RouterHost()

    /** Signed in, the reviews list as the drawer's entry creates it (FragmentFactory 18), on a tab's router. */
    private fun reviewsScreen(): ReviewsFragment {
        val session = component.sessionManager.get()
        session.token = standInSignIn(component.httpClient.get(), session)
        val main = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        main.supportFragmentManager.beginTransaction().add(tab, "tab").commitNow()
        val screen = FragmentFactory(18).create(tab.childFragmentManager.fragmentFactory) as ReviewsFragment
        tab.childFragmentManager.beginTransaction().add(screen, "reviews").commitNow()
        return screen
    }

    /**
     * The editor for title 101 with [type], as the new review sheet's submit opens it (its media and
     * type's ordinal; the sheet itself inflates only through NPFog), with [title] and [text] typed in.
     */
    private fun editor(type: ReviewType, title: String, text: String): ReviewEditorFragment {
        val media = Media(slugUrl = "101--calm", model = "manga", sourceId = "1", timestamp = 101)
        val editor = ReviewEditorFragment().apply { arguments = bundleOf("media" to media, "reviewType" to type.ordinal) }
        tab.childFragmentManager.beginTransaction().add(editor, "create_review_101").commitNow()
        editor.binding.etView.setText(title)
        (editor.binding.fieldFormat.getChildAt(0) as LibEditText).setText(text)
        return editor
    }

    private fun shown(screen: ReviewsFragment, count: Int) = awaitMain {
        (screen.adapterLazy.value as ItemsAdapter).items.filterIsInstance<ReviewHolder>().takeIf { it.size == count }?.map { it.review }
    }

    @Test
    fun createButtonOpensTheTitlePickerAndTheEditorSendsTypeScoreAndText() {
        val screen = reviewsScreen()
        shown(screen, 2)
        screen.binding.buttonCreate.performClick()
        val picker = (awaitMain { tab.commands.filterIsInstance<Forward>().singleOrNull() }.screen as FragmentScreen)
            .createFragment(tab.childFragmentManager.fragmentFactory) as SearchFragment
        assertTrue(picker.requireArguments().getString("resultKey")!!.startsWith("create_review_"))

        val editor = editor(ReviewType.SHORT, "Calm and kind", "Worth it.")
        // A criterion of its own, named, at the score a new row starts with.
        editor.addCriteriaButton.performClick()
        ((editor.binding.gridLayout.getChildAt(1) as EditableRow).getChildAt(2) as EditText).setText("Art")
        editor.binding.buttonCreate.performClick()
        // Once the stand-in holds it, the list's pull loads it again: the new review is on top.
        val read = awaitMain { runCatching { runBlocking { component.apiClient.get().userApi.fetchReview(3L, "1") } }.getOrNull() }
        screen.reload()
        val written = shown(screen, 3)[0]
        assertEquals(listOf(3L, "Calm and kind", "impression"), listOf(written.id, written.title, written.type.first))
        val score = read.ratings!!.single()
        assertEquals(listOf("Art", "1", true), listOf(score.first, score.second, read.content.toString().contains("Worth it.")))
    }

    @Test
    fun anEmptyTextIsRefused() {
        reviewsScreen()
        editor(ReviewType.FULL, "Calm and kind", "").binding.buttonCreate.performClick()
        assertEquals("Напишите текст.", awaitMain { ShadowToast.getTextOfLatestToast() })
    }
}
