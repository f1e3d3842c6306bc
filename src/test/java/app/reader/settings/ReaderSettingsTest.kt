/*
 * Drives the reader's settings sheet and page-select sheet under Robolectric. Each test starts the
 * reader against the StandInServer rule and waits through awaitMain until the view model has a
 * chapter or pages. It then clicks a bottom-bar button, runs the main looper, and finds the opened
 * fragment by its tag. The settings tests check that mode buttons and rows write to the preference
 * store and switch views, and that the local group dims. The page-sheet test builds the views at
 * the ids the sheet looks up and checks where the slider starts.
 */
package app.reader.settings

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.google.android.material.slider.Slider
import ru.zenvavo.R
import app.network2.StandInServer
import app.network2.awaitMain
import app.network2.startReader
import app.reader2.ReadingDirection
import app.ui.reader.TypedIdKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import ru.zenvavo.ui.reader.ReaderActivity

/** The reader's settings sheet, opened by the reader's settings button on the stand-in's title 101. */
@RunWith(RobolectricTestRunner::class)
class ReaderSettingsTest {
    /**
     * Put on the getter because JUnit reads rules from public fields or methods; the rule wraps
     * every test method here.
     */
    @get:Rule
    val standIn = StandInServer()

    /**
     * Clicks only after currentChapter is non-null, so the sheet opens over a loaded chapter.
     * idleMainLooper runs the posted transaction so findFragmentByTag finds it. The cast throws if
     * the tag is missing or holds another fragment type.
     */
    private fun openSheet(): Pair<ReaderActivity, ReaderSettingsFragment2> {
        val reader = startReader().get()
        awaitMain { reader.viewModel.currentChapter }
        reader.getBindingOrThrow().bottomBar.settingsButton.performClick()
        ShadowLooper.idleMainLooper()
        return reader to reader.supportFragmentManager.findFragmentByTag("ReaderSettingsSheet") as ReaderSettingsFragment2
    }

    @Test
    fun theSettingsButtonOpensTheSheetAndAReadingModeIsKept() {
        val (reader, sheet) = openSheet()
        val binding = sheet.binding
        binding.buttonWebtoon.performClick()
        assertEquals(ReadingDirection.WEBTOON, reader.viewModel.flowPreferences.readerMode.get())
        // the webtoon hides the page-turning row and shows the gap between pages
        assertEquals(View.GONE, binding.layoutTurning.visibility)
        assertEquals(View.VISIBLE, binding.layoutGap.visibility)
        // Checks the other direction too: a paged mode brings the turning row back.
        binding.buttonRtl.performClick()
        assertEquals(ReadingDirection.RIGHT_TO_LEFT, reader.viewModel.flowPreferences.readerMode.get())
        assertEquals(View.VISIBLE, binding.layoutTurning.visibility)
    }

    @Test
    fun aRowTogglesItsSwitchTheGapKeepsWholePixelsFromTheUserAndOfflineTheSourcesAreDimmed() {
        val (reader, sheet) = openSheet()
        val binding = sheet.binding
        val store = reader.viewModel.flowPreferences.preferenceStore
        // The row is clicked, not the switch. The stored value reads false although its default is
        // true, which shows the click both unchecked the switch and saved it.
        binding.layoutHidePageNumber.performClick()
        assertFalse(binding.switchHidePageNumber.isChecked)
        assertFalse(store.getBoolean("reader_hide_page_number", true).get())
        // a value the code sets is not kept; a drag's is, cut to whole pixels
        binding.sliderGap.value = 5f
        assertEquals(0, store.getInt("reader_gap_between_pages", 0).get())
        // Called directly with fromUser true. 12.7 is stored as 12, so the value is truncated, not
        // rounded, and the label shows that same number.
        GapSliderListener(sheet, binding).onValueChange(binding.sliderGap, 12.7f, true)
        assertEquals(12, store.getInt("reader_gap_between_pages", 0).get())
        assertEquals("Gap 12px", binding.textViewGap.text.toString())
        // With false, the group is both disabled and drawn at half alpha.
        sheet.updateLocalToggle(false)
        assertFalse(binding.buttonToggleGroupLocal.isEnabled)
        assertEquals(0.5f, binding.buttonToggleGroupLocal.alpha)
    }

    @Test
    fun thePageSheetOpenedOnAChaptersHeadingStartsOnTheFirstPage() {
        // the sheet's layout inflates through NPFog (no such resource here), so the test makes it
        var opening = false
        // The hook returns null, leaving normal inflation, until opening is set, and also for any
        // id with a resource name. Only unnamed layouts asked for after the click get the
        // hand-built NestedScrollView.
        val reader = startReader { context, resource ->
            if (!opening || runCatching { context.resources.getResourceName(resource) }.isSuccess) null
            else NestedScrollView(context).apply {
                addView(LinearLayout(context).apply {
                    listOf(LinearLayout(context).apply { id = R.id.layoutCancel }, LinearLayout(context).apply { id = R.id.layoutRedact },
                        Slider(context).apply { id = R.id.slider }, TextView(context).apply { id = R.id.textView4 }).forEach(::addView)
                })
            }
        }.get()
        // Waits for at least two TypedIdKey pages in the loader before a page is reported.
        awaitMain { reader.viewModel.chapterLoader.pages.value?.count { it is TypedIdKey }?.takeIf { it >= 2 } }
        // the chapter's heading on screen reports page 0, as the pages' heading row does
        reader.viewModel.onPageChanged(null, 1011L, 0L, 0)
        // Set only now, so nothing inflated while the reader started is replaced.
        opening = true
        reader.getBindingOrThrow().bottomBar.textViewPage.performClick()
        ShadowLooper.idleMainLooper()
        val sheet = reader.supportFragmentManager.findFragmentByTag("PageSelectSheet") as ReaderSettingsFragment
        // Page 0 was reported, yet the slider sits at 1.
        assertEquals(1f, sheet.binding!!.slider.value)
    }
}
