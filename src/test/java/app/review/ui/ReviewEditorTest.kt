package app.review.ui

import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.github.terrakok.cicerone.Back
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.widget.NestedScrollView
import app.databinding.SheetReviewSettingsBinding
import app.model.Evaluation
import app.ui.binding.ReviewFormBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import ru.zenvavo.R
import ru.zenvavo.ui.widgets.CoverImageView
import ui.base.BaseBottomSheetFragment
import androidx.core.os.bundleOf
import app.di.AppComponent
import app.model.ReviewType
import app.ignore.list.DelegatingAdapter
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
import org.junit.Assert.assertFalse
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

/** Writing a review: the reviews list's create button, the title picker it opens, the review-type sheet, and the editor's send, settings and delete. */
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

    /**
     * The sheet that [fragments] were asked to show: its layout inflates through NPFog, which may fail
     * here; its views are made here and set up by the sheet's own onViewInflated.
     */
    private fun <B : androidx.viewbinding.ViewBinding> setUp(fragments: FragmentManager, binding: (Context) -> B): Pair<Fragment, B> {
        try { fragments.executePendingTransactions() } catch (_: Resources.NotFoundException) {}
        val sheet = fragments.fragments.last() as BaseBottomSheetFragment<*>
        val views = binding(sheet.requireContext())
        BaseBottomSheetFragment::class.java.getDeclaredField("_binding").apply { isAccessible = true }.set(sheet, views)
        sheet.onViewInflated(LayoutInflater.from(sheet.requireContext()), null, null)
        return sheet to views
    }

    @Test
    fun aPickedTitleOpensTheTypeSheetWhoseSubmitOpensTheEditorForThatTitleAndType() {
        val screen = reviewsScreen()
        shown(screen, 2)
        screen.binding.buttonCreate.performClick()
        val picker = (awaitMain { tab.commands.filterIsInstance<Forward>().singleOrNull() }.screen as FragmentScreen)
            .createFragment(tab.childFragmentManager.fragmentFactory)
        // The picker's row hands its title back under the picker's key (ResultHandler kind 1 takes it).
        val media = Media(name = "Calm", slugUrl = "101--calm", type = "Manga", model = "manga", sourceId = "1", timestamp = 101)
        tab.navigator.sendResult(picker.requireArguments().getString("resultKey")!!, media)
        val (sheet, form) = setUp(screen.childFragmentManager) { context ->
            ReviewFormBinding(NestedScrollView(context), MaterialButton(context), MaterialButton(context),
                AppCompatCheckBox(context), CoverImageView(context), RadioGroup(context), TextView(context), TextView(context))
        }
        assertEquals("ReviewCreateSheet", (sheet as ReviewFormFragment).tag)
        assertEquals(listOf("Calm", "Manga"), listOf(form.titleView.text.toString(), form.subtitleView.text.toString()))
        // The submit waits for the rules' consent.
        assertFalse(form.submitButton.isEnabled)
        form.checkBox.performClick()
        form.radioGroup.check(R.id.reviewRadio5)
        form.submitButton.performClick()
        val page = awaitMain { tab.commands.filterIsInstance<Forward>().getOrNull(1) }.screen as FragmentScreen
        assertEquals("create_review_101", page.screenKey)
        val editor = page.createFragment(tab.childFragmentManager.fragmentFactory) as ReviewEditorFragment
        tab.childFragmentManager.beginTransaction().add(editor, "create_review_101").commitNow()
        assertEquals(listOf<Any>(ReviewType.FULL, 101L), listOf(editor.viewModel.reviewType, editor.viewModel.media.timestamp))
        assertEquals("Review: Calm", editor.binding.grToolbar.title.toString())
    }

    @Test
    fun theEditorsSettingsSheetSetsTheRatingAndTheCheckboxOfItsViewModel() {
        reviewsScreen()
        val editor = editor(ReviewType.SHORT, "Calm and kind", "Worth it.")
        editor.binding.buttonSettings.performClick()
        val (sheet, views) = setUp(editor.childFragmentManager) { context ->
            SheetReviewSettingsBinding(NestedScrollView(context), MaterialButton(context),
                MaterialCheckBox(context), LinearLayout(context), TextView(context))
        }
        val context = editor.requireContext()
        // The editor's own send button stays: the sheet's create button is hidden.
        assertEquals(listOf<Any>("Neutral", android.view.View.GONE), listOf(views.ratingText.text.toString(), views.buttonCreate.visibility))
        views.checkBox.performClick()
        // The rating row's popup lists the ratings; its pick (the third, NEGATIVE) goes to the editor's view model.
        ReviewTypeItemClickListener(ArrayList(Evaluation.values().toList()), ListPopupWindow(context), views, sheet as ReviewSettingsSheet).onItemClick(null, null, 2, 0)
        assertEquals(listOf<Any>(true, Evaluation.NEGATIVE, "Negative"), listOf(editor.viewModel.isChecked, editor.viewModel.rating, views.ratingText.text.toString()))
    }

    @Test
    fun theDeleteConfirmationDeletesTheReviewWhichLeavesTheListAndClosesTheEditor() {
        val screen = reviewsScreen()
        shown(screen, 2)
        // The editor of the reader's own review 2 (of title 102), as the review's edit button opens it.
        val media = Media(slugUrl = "102", model = "manga", sourceId = "1", timestamp = 102)
        val editor = ReviewEditorFragment().apply { arguments = bundleOf("media" to media, "reviewType" to 1, "reviewId" to 2L) }
        tab.childFragmentManager.beginTransaction().add(editor, "create_review_102").commitNow()
        editor.binding.buttonDelete.performClick()
        editor.childFragmentManager.executePendingTransactions()
        val confirm = (editor.childFragmentManager.fragments.single() as ReviewDeleteDialog).dialog as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(listOf(1L), shown(screen, 1).map { it.id })
        assertTrue(awaitMain { tab.commands.lastOrNull() } is Back)
        assertTrue(runCatching { runBlocking { component.apiClient.get().userApi.fetchReview(2L, "1") } }.isFailure)
    }

    /** The editor of a review that the server no longer has shows the error instead of an empty review. */
    @Test
    fun theEditorOfAReviewTheServerDoesNotHaveShowsTheError() {
        reviewsScreen()
        val media = Media(slugUrl = "102", model = "manga", sourceId = "1", timestamp = 102)
        val editor = ReviewEditorFragment().apply { arguments = bundleOf("media" to media, "reviewType" to 1, "reviewId" to 99L) }
        tab.childFragmentManager.beginTransaction().add(editor, "create_review_102").commitNow()
        assertEquals("Ошибка сервера", awaitMain { ShadowToast.getTextOfLatestToast() })
    }

    private fun shown(screen: ReviewsFragment, count: Int) = awaitMain {
        (screen.adapterLazy.value as DelegatingAdapter).items.filterIsInstance<ReviewHolder>().takeIf { it.size == count }?.map { it.review }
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

    /**
     * A block's options in the editor's text (ItemActionFunction kind 2, its items' ids handed on as the popup
     * does; the popup's titles go through NPFog): "create gallery" asks the editor for an image at the block's
     * place, "delete block" joins the text around it.
     */
    @Test
    fun aBlocksOptionsAskForAGalleryInItsPlaceOrDeleteItJoiningTheText() {
        reviewsScreen()
        val editor = editor(ReviewType.SHORT, "Calm and kind", "Before")
        val field = editor.binding.fieldFormat
        val block = android.view.View(field.context)
        field.addView(block)
        field.addView(field.createTextField().apply { setText("after") })
        val popup = kotlin.jvm.internal.Ref.ObjectRef<android.widget.PopupWindow>()
        app.reader.branches.ItemActionFunction(field, block, popup, 2).invoke(0)
        assertEquals(1, editor.requestCode)
        app.reader.branches.ItemActionFunction(field, block, popup, 2).invoke(1)
        assertEquals(1, field.childCount)
        assertEquals("Before\nafter", (field.getChildAt(0) as LibEditText).text.toString())
    }
}
