/*
 * Drives BookReaderActivity under Robolectric against a local test server. open() builds the
 * reader's launch intent for one book media and takes the activity through setup, and the helpers
 * read the page fragment's text, the app bar subtitle and the bottom bar. Chapter text arrives
 * asynchronously, so text() polls the main thread until the page starts with the expected words,
 * and the tests call it before asserting anything that depends on a loaded chapter. Font size and
 * theme go through the default SharedPreferences: the settings sheet writes them and a newly
 * opened reader reads them.
 */
package ru.zenvavo.ui.reader.book

import android.graphics.drawable.ColorDrawable
import androidx.core.content.edit
import androidx.core.view.allViews
import androidx.preference.PreferenceManager
import app.network2.StandInServer
import app.network2.awaitMain
import com.google.android.material.slider.Slider
import media.OpenMediaRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import pages.ReaderPageFragment
import ru.zenvavo.client.model.media.Media
import settings.ReaderSettingsSheet
import theme.ReaderTheme

/** The book reader on the stand-in's ranobe (title 103), started with the reader's intent (OpenMediaRequest) for its class. */
@RunWith(RobolectricTestRunner::class)
class BookReaderActivityTest {
    @get:Rule
    val standIn = StandInServer()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * These are the preferences the reader writes its font size and theme to. The tests read them
     * back here, and one test seeds them before opening the reader.
     */
    private val preferences = PreferenceManager.getDefaultSharedPreferences(app)

    private fun open(): BookReaderActivity {
        val media = Media("The Quiet Garden", slugUrl = "103--quiet-garden", model = "book", sourceId = "1", timestamp = 103)
        // setClass points the request's intent at BookReaderActivity, so Robolectric builds this
        // activity with the media the request put into the intent.
        val intent = OpenMediaRequest(media).createIntent(app).setClass(app, BookReaderActivity::class.java)
        return Robolectric.buildActivity(BookReaderActivity::class.java, intent).setup().get()
    }

    /**
     * The cast fails if the primary navigation fragment is unset or is not a ReaderPageFragment.
     */
    private fun BookReaderActivity.page() = supportFragmentManager.primaryNavigationFragment as ReaderPageFragment

    /**
     * takeIf gives null while the text has another start, and the matching string is the value
     * that ends the wait.
     */
    private fun BookReaderActivity.text(startingWith: String) =
        awaitMain { page().textView.text.toString().takeIf { it.startsWith(startingWith) } }

    private fun BookReaderActivity.subtitle() = (binding as BookReaderBinding).appBar.appBarBinding.textViewSubtitle.text.toString()

    @Test
    fun theReaderShowsTheChaptersTextAndGoesToTheNextChapter() {
        val reader = open()
        // trim drops whitespace around the chapter text, so only the two sentences are compared.
        assertEquals("The garden was quiet before the first seeds were sown.\nMira knelt by the wall and pressed each seed into the cold earth.",
            reader.text("The garden").trim())
        assertEquals("Volume 1 Chapter 1", reader.subtitle())
        reader.loadNextChapter()
        // Waiting for the next chapter's opening words keeps the subtitle check below from racing
        // the load.
        reader.text("By spring")
        assertEquals("Volume 1 Chapter 2", reader.subtitle())
        reader.loadPreviousChapter()
        // Going back brings chapter one's text again, so the reader still knows the earlier
        // chapter after moving on.
        reader.text("The garden")
    }

    @Test
    fun theBottomBarHoldsTheProgressSlider() {
        val reader = open()
        reader.text("The garden")
        // single() fails when the bottom bar holds no Slider or more than one.
        val slider = (reader.binding as BookReaderBinding).bottomBar.allViews.filterIsInstance<Slider>().single()
        assertTrue(slider.isAttachedToWindow)
    }

    @Test
    fun theSettingsSheetKeepsTheFontSizeAndTheTheme() {
        val reader = open()
        reader.text("The garden")
        (reader.binding as BookReaderBinding).bottomBar.settingsButton.performClick()
        // Running the main looper lets the posted show of the sheet happen, so the tag lookup
        // finds the sheet.
        ShadowLooper.idleMainLooper()
        val sheet = reader.supportFragmentManager.findFragmentByTag("BookReaderSettingsSheet") as ReaderSettingsSheet
        sheet.largerButton.performClick()
        ShadowLooper.idleMainLooper()
        // One click of the larger button leaves 18 stored.
        assertEquals(18, preferences.getInt("book_reader_font_size", 0))
        // The stored size is in sp and textSize is in pixels, so at a scaledDensity of 2.0 the
        // view holds 36.
        assertEquals(18f * app.resources.displayMetrics.scaledDensity, reader.page().textView.textSize)
        // The buttons are indexed by enum ordinal, so their order must follow ReaderTheme's
        // declaration order.
        sheet.themeButtons[ReaderTheme.BANANA.ordinal].performClick()
        assertEquals("banana", preferences.getString("book_reader_theme", null))
        // the reader started again reads the kept theme and font size
        val again = open()
        // The theme shows as the root's background, which must be a ColorDrawable for this cast.
        assertEquals(ReaderTheme.BANANA.backgroundColor(), ((again.binding as BookReaderBinding).layoutRoot.background as ColorDrawable).color)
        assertEquals(18f * app.resources.displayMetrics.scaledDensity, again.page().textView.textSize)
    }

    @Test
    fun aCustomThemeWithoutItsTextColorFallsBackToTheDefaultOne() {
        // commit = true writes the values synchronously, so they are stored before open() reads
        // them.
        preferences.edit(commit = true) {
            putString("book_reader_theme", "custom")
            putInt("book_reader_background_color", 0xFF102030.toInt())
        }
        val reader = open()
        assertEquals(ReaderTheme.DEFAULT.backgroundColor(), ((reader.binding as BookReaderBinding).layoutRoot.background as ColorDrawable).color)
        // Both keys are removed, so the incomplete custom theme is not picked up again on the next
        // start.
        assertFalse(preferences.contains("book_reader_theme") || preferences.contains("book_reader_background_color"))
    }
}
