package ru.zenvavo.ui.reader

import android.view.View
import android.widget.TextView
import app.comments3.CommentsFragment
import app.dialog2.AuthDialogFragment
import app.network2.StandInServer
import app.network2.awaitMain
import app.network2.startReader
import app.network2.signInReaderAsCurrentUser
import app.di.AppComponent
import ru.zenvavo.LibApp
import org.robolectric.shadows.ShadowToast
import app.ui.reader.TypedIdKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import app.helpers.ThemeColors
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.coroutines.runBlocking
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The reader screen as the app opens it (OpenMediaRequest.createIntent) on the stand-in's title 101. */
@RunWith(RobolectricTestRunner::class)
class ReaderActivityTest {
    @get:Rule
    val standIn = StandInServer()

    private fun open(): ReaderActivity = startReader().get()

    private fun ReaderActivity.subtitle() = (getBindingOrThrow().appBar.binding.subtitleText as TextView).text.toString()

    @Test
    fun theReaderShowsTheTitleItsChapterAndPageKeepsItWhenLeftAndGoesBackAChapter() {
        val screen = startReader()
        val reader = screen.get()
        val binding = reader.getBindingOrThrow()
        assertEquals("The Lighthouse Keeper", binding.appBar.binding.titleText.text.toString())
        // the bar's icons take the theme's text colour through a pinned attribute number, not 0
        val onSurface = ThemeColors.resolveColor(reader, com.google.android.material.R.attr.colorOnSurface)
        assertEquals(onSurface, binding.bottomBar.commentsButton.iconTint!!.defaultColor)
        assertNotEquals(0, onSurface)
        awaitMain { reader.viewModel.uiState.value?.chapter }
        assertEquals("Volume 1 Chapter 1", reader.subtitle())
        // a page turned once the chapter's pages are in: its number out of the chapter's pages
        val pages = awaitMain { reader.viewModel.chapterLoader.pages.value?.filterIsInstance<TypedIdKey>()?.takeIf { it.isNotEmpty() } }
        reader.viewModel.onPageChanged(pages[1].target, pages[1].target.chapterId, -1L, 1)
        assertEquals("2 / 3", binding.bottomBar.textViewPage.text.toString())
        // leaving the screen keeps the page read in the history
        screen.pause()
        awaitMain { reader.viewModel.syncJob?.takeIf { it.isCompleted } }
        reader.viewModel.database.openHelper.readableDatabase.query("SELECT contentId, progress FROM manga_history WHERE id = 101").use {
            it.moveToFirst()
            assertEquals(listOf(pages[1].target.chapterId, 2L), (0..1).map(it::getLong))
        }
        screen.resume()
        // signed out: no bookmark button
        assertEquals(View.GONE, binding.bottomBar.bookmarkButton.visibility)

        val chapters = reader.viewModel.getChapterList()!!
        reader.viewModel.selectChapter(chapters[1], null, false)
        awaitMain { reader.viewModel.uiState.value?.chapter?.takeIf { it.id == chapters[1].id } }
        assertEquals("Volume 1 Chapter 2", reader.subtitle())
        reader.openPreviousChapter()
        awaitMain { reader.viewModel.uiState.value?.chapter?.takeIf { it.id == chapters[0].id } }
        assertEquals("Volume 1 Chapter 1", reader.subtitle())
        // the first chapter has none before it
        reader.openPreviousChapter()
        ShadowLooper.idleMainLooper()
        assertEquals(chapters[0].id, reader.viewModel.currentChapter!!.id)
    }

    @Test
    fun theBarsOpenTheChaptersCommentsAndItsReport() {
        val reader = open()
        val chapterId = awaitMain { reader.viewModel.getCurrentContentId() }
        val binding = reader.getBindingOrThrow()
        binding.bottomBar.commentsButton.performClick()
        ShadowLooper.idleMainLooper()
        val comments = reader.supportFragmentManager.findFragmentById(binding.secondaryContainerView.id) as CommentsFragment
        assertEquals("chapter", comments.requireArguments().getString("postType"))
        assertEquals(chapterId, comments.requireArguments().getLong("postId"))

        binding.appBar.getReportButton().performClick()
        ShadowLooper.idleMainLooper()
        val report = reader.supportFragmentManager.findFragmentByTag("ReportDialog") as AuthDialogFragment
        assertEquals(chapterId, report.requireArguments().getLong("targetId"))
        assertEquals("chapter", report.requireArguments().getString("reportableType"))
    }

    /** The reader's bookmark of title 101 stands at chapter 2, page 2 (the stand-in's data); the bar's bookmark sends the open page. */
    @Test
    fun aSignedInReaderOpensAtItsBookmarkAndBookmarksTheOpenChapterFromTheBar() {
        val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent
        signInReaderAsCurrentUser(component)
        val reader = open()
        awaitMain { reader.viewModel.uiState.value?.takeIf { it.chapter?.id == 1012L } }
        assertEquals("Volume 1 Chapter 2", reader.subtitle())
        assertEquals(2, reader.viewModel.uiState.value!!.currentPage)
        val first = reader.viewModel.getChapterList()!![0]
        reader.viewModel.selectChapter(first, null, false)
        awaitMain { reader.viewModel.uiState.value?.chapter?.takeIf { it.id == first.id } }
        val bookmark = reader.getBindingOrThrow().bottomBar.bookmarkButton
        assertEquals(View.VISIBLE, bookmark.visibility)
        bookmark.performClick()
        // the view model's message, shown by the reader
        assertEquals("Закладка добавлена", awaitMain { ShadowToast.getTextOfLatestToast() })
        assertEquals(first.id, reader.viewModel.bookmarkDelegate.chapterId)
        // the title's bookmark, as the reader reads it at its start, now stands there
        val kept = runBlocking { component.apiClient.get().profileApi.loadBookmark(reader.viewModel.media) }!!.second!!
        assertEquals(first.id to 1, kept.id to kept.progress)
    }
}
