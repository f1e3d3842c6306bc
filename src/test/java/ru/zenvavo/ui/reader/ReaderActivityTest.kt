package ru.zenvavo.ui.reader

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.lifecycle.MutableLiveData
import app.ui.reader.ChapterItem
import androidx.appcompat.app.AlertDialog
import app.reader.intent.ReaderIntentBuilder
import com.google.android.gms.internal.measurement.SignInRequiredDialog
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
import android.widget.TextView
import app.comments3.CommentsFragment
import app.comments3.commentListRow
import app.dialog2.AuthDialogFragment
import app.network2.StandInServer
import app.network2.awaitMain
import app.network2.keepPagesWithoutView
import app.network2.readerIntent
import app.network2.startReader
import app.chapter.ui.LtrReaderFragment
import app.chapter.ui.RtlReaderFragment
import app.reader.settings.ReaderSettingsFragment
import app.reader2.ReadingDirection
import app.core2.NetworkInfo2
import app.ui.reader.CommentsHeaderItem
import app.ui.reader.LoadingItem
import android.content.res.Resources
import java.io.File
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.zenvavo.client.model.media.Media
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
        // the cover behind the pages
        awaitMain { binding.imageView.drawable }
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

    /**
     * Another title handed to the reader (openReader, with that title's reader intent): signed out, a title of a source
     * that needs an account (4) brings the sign-in dialog and the reader stays; an adult title warns first, and going on
     * hands its intent back to the caller.
     */
    @Test
    fun openReaderAsksASignedOutUserToSignInOnASourceThatNeedsItAndWarnsOfAnAdultTitle() {
        val reader = open()
        val locked = Media("Locked", slugUrl = "401--locked", model = "manga", sourceId = "4", timestamp = 401)
        reader.openReader(ReaderIntentBuilder(reader, locked, false))
        ShadowLooper.idleMainLooper()
        assertTrue(reader.supportFragmentManager.fragments.any { it is SignInRequiredDialog })
        assertFalse(reader.isFinishing)

        val adult = Media("Adult", slugUrl = "402--adult", model = "manga", sourceId = "1", timestamp = 402, ageRestriction = 18)
        reader.openReader(ReaderIntentBuilder(reader, adult, false))
        assertFalse(reader.isFinishing)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(reader.isFinishing)
        val result = shadowOf(reader).resultIntent
        assertEquals("ru.zenvavo.Reader.Action", result.action)
        val opened = result.getParcelableExtra<Intent>("readerIntent")!!.getParcelableExtra<Media>("ru.zenvavo.reader.media")!!
        assertEquals(adult.slugUrl, opened.slugUrl)
    }

    /**
     * A chapter's like (reloadChapter, the chapter end row's like button): signed out nothing is sent; signed in the
     * chapter's likes go up on the server, and a like the server refuses (a chapter it doesn't know) gives the row its
     * old state back.
     */
    @Test
    fun reloadChapterLikesTheChapterForASignedInUserAndPutsTheRowBackWhenRefused() {
        val reader = open()
        val chapter = awaitMain { reader.viewModel.currentChapter }
        var restored = 0
        val loading = MutableLiveData(false)
        reader.reloadChapter(chapter.id, loading, { restored++ })
        assertEquals(false, loading.value)

        val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent
        signInReaderAsCurrentUser(component)
        reader.reloadChapter(chapter.id, loading, { restored++ })
        awaitMain { loading.value?.takeIf { !it } }
        val rows = runBlocking { component.apiClient.get().searchApi.getChapterDetails(reader.viewModel.media.slugUrl, "manga", chapter, null, "1") }!!
        assertEquals(1, rows.filterIsInstance<ChapterItem>().single().page)
        assertEquals(0, restored)

        reader.reloadChapter(999_999L, loading, { restored++ })
        awaitMain { restored.takeIf { it == 1 } }
    }

    @Test
    fun theBarsOpenTheChaptersCommentsAndItsReport() {
        val reader = startReader(::commentListRow).get()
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

    /**
     * Created, the screen places the stored reading mode's pages (left to right at first) and a mode chosen in the
     * settings sheet replaces them; started, a pages view would inflate through NPFog, so the test stays created.
     */
    @Test
    fun theReadingModePlacesItsPagesAndAChosenModeReplacesThem() {
        val reader = Robolectric.buildActivity(ReaderActivity::class.java, readerIntent()).create().get()
        val container = reader.getBindingOrThrow().fragmentContainerView.id
        val manager = reader.supportFragmentManager
        assertSame(awaitMain { manager.findFragmentById(container) as? LtrReaderFragment }, manager.primaryNavigationFragment)
        reader.viewModel.flowPreferences.readerMode.set(ReadingDirection.RIGHT_TO_LEFT)
        assertSame(awaitMain { manager.findFragmentById(container) as? RtlReaderFragment }, manager.primaryNavigationFragment)
    }

    @Test
    fun theChapterIsLoadedFromOnPostCreateIntoTheBars() {
        val screen = Robolectric.buildActivity(ReaderActivity::class.java, readerIntent()).create().keepPagesWithoutView().start()
        ShadowLooper.idleMainLooper()
        val reader = screen.get()
        assertEquals(null, reader.viewModel.getChapterList())
        screen.postCreate(null)
        awaitMain { reader.viewModel.uiState.value?.chapter }
        assertEquals("Volume 1 Chapter 1", reader.subtitle())
    }

    /** The page text opens the page picker on the open page of the chapter's pages; the title leaves for the title's page. */
    @Test
    fun thePageTextOpensThePagePickerAndTheTitleLeavesForTheTitlesPage() {
        val reader = open()
        awaitMain { reader.viewModel.chapterLoader.pages.value?.filterIsInstance<TypedIdKey>()?.ifEmpty { null } }
        val binding = reader.getBindingOrThrow()
        binding.bottomBar.textViewPage.performClick()
        // the picker's view inflates through NPFog, where its showing stops
        assertThrows(Resources.NotFoundException::class.java) { ShadowLooper.idleMainLooper() }
        val picker = reader.supportFragmentManager.findFragmentByTag("PageSelectSheet") as ReaderSettingsFragment
        assertEquals(listOf(1, 1, 3, false), listOf(picker.valueArg, picker.minValue, picker.maxValue, picker.isRtl))

        binding.appBar.getInfoView().performClick()
        assertTrue(reader.isFinishing)
        val result = shadowOf(reader).resultIntent
        assertEquals("ru.zenvavo.Reader.Action", result.action)
        assertEquals(101L, androidx.core.content.IntentCompat.getParcelableExtra(result, "preview", Media::class.java)!!.timestamp)
    }

    /** onCreate's posted task (UiActionRunnable 14), run once the screen shows: the bars hide and the ui state is set, on page 1 before a chapter loads. */
    @Test
    fun afterOnCreatesPostedTaskTheBarsAreHiddenAndTheUiStateIsSet() {
        val reader = Robolectric.buildActivity(ReaderActivity::class.java, readerIntent()).create().keepPagesWithoutView().start().visible().get()
        ShadowLooper.idleMainLooper()
        val binding = reader.getBindingOrThrow()
        assertEquals(listOf(View.GONE, View.GONE), listOf(binding.appBar.visibility, binding.bottomBar.buttonsLayout.visibility))
        assertEquals(1, reader.viewModel.uiState.value!!.currentPage)
    }

    /** The network state's collector sets the comments button: shown in the webtoon mode, hidden in the pager's (created: a started pager inflates through NPFog). */
    @Test
    fun theCommentsButtonShowsInTheWebtoonModeAndHidesInThePagersModes() {
        val reader = Robolectric.buildActivity(ReaderActivity::class.java, readerIntent()).create().get()
        val network = reader.viewModel.appManager.networkState
        fun shownIn(mode: ReadingDirection): Int {
            reader.viewModel.flowPreferences.readerMode.set(mode)
            network.value = NetworkInfo2(!network.value.isConnected, false)
            ShadowLooper.idleMainLooper()
            return reader.getBindingOrThrow().bottomBar.commentsButton.visibility
        }
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE),
            listOf(ReadingDirection.WEBTOON, ReadingDirection.LEFT_TO_RIGHT, ReadingDirection.RIGHT_TO_LEFT).map(::shownIn))
    }

    /** A local chapter's page comments go with the network and, when it comes back, are set to load and load again. */
    @Test
    fun aLocalChaptersPageCommentsGoWithTheNetworkAndLoadAgainWhenItComesBack() {
        val reader = startReader(readerIntent().putExtra("ru.zenvavo.reader.is_local", true)).get()
        val network = reader.viewModel.appManager.networkState
        network.value = NetworkInfo2(true, true)
        val page = awaitMain { reader.viewModel.chapterLoader.pages.value?.filterIsInstance<TypedIdKey>()?.firstOrNull() }.target
        reader.viewModel.loadPageComments(page, 0, false)
        val thread = reader.viewModel.analytics.findThread(page.id)!!
        fun loaded() = awaitMain { thread.items.value?.takeIf { it.size > 1 && it[1] !is LoadingItem } }
        loaded()
        network.value = NetworkInfo2(false, false)
        awaitMain { thread.items.takeIf { it.value == null } }
        network.value = NetworkInfo2(true, true)
        assertEquals(listOf(CommentsHeaderItem(page.id, 0), LoadingItem()), awaitMain { thread.items.value })
        reader.viewModel.loadPageComments(page, 0, false)
        loaded()
    }

    @Test
    fun theLoadingStateShowsAndHidesTheLoadingView() {
        val reader = open()
        val loading = reader.getBindingOrThrow().imageViewLoading
        reader.viewModel.loadingState.value = true
        assertEquals(View.VISIBLE, loading.visibility)
        reader.viewModel.loadingState.value = false
        assertEquals(View.GONE, loading.visibility)
    }

    /** Leaving the screen deletes the page images it fetched. */
    @Test
    fun leavingTheReaderDeletesItsFetchedPages() {
        val screen = startReader()
        val reader = screen.get()
        val page = awaitMain { reader.viewModel.chapterLoader.pages.value?.filterIsInstance<TypedIdKey>()?.firstOrNull() }.target
        val image = runBlocking { reader.viewModel.pageLoader.request(page, false).result.await() }.file
        assertTrue(image.exists())
        screen.pause().stop().destroy()
        assertTrue(!File(reader.cacheDir, "reader_pages").exists())
    }
}
