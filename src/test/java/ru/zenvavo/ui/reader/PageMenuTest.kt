package ru.zenvavo.ui.reader

import androidx.core.content.FileProvider
import android.os.Environment
import android.widget.TextView
import app.network2.StandInServer
import app.network2.awaitMain
import app.network2.startReader
import app.ui.actions2.MenuFragment
import app.ui.actions2.MenuLayout
import app.ui.reader.TypedIdKey
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The reader's options button: the open page's menu (MenuFragment), whose picks save and share the page's image. */
@RunWith(RobolectricTestRunner::class)
class PageMenuTest {
    @get:Rule
    val standIn = StandInServer()

    /**
     * FileProvider keeps each authority's roots, with the data folder of the test that first asked, for the whole
     * run; each test here has its own data folder, so the roots are forgotten before and after this one.
     */
    @Before
    @After
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /** Taps the options button and picks the menu's [index]th entry; the menu's entries. */
    private fun ReaderActivity.pickFromPageMenu(index: Int): List<String> {
        getBindingOrThrow().appBar.getOptionsButton().performClick()
        val sheet = awaitMain { (supportFragmentManager.findFragmentByTag("MenuFragment") as? MenuFragment)?.takeIf { it.isResumed } }
        val menu = sheet.binding.linearLayout.getChildAt(1) as MenuLayout
        val entries = (0 until menu.childCount).map { (menu.getChildAt(it) as TextView).text.toString() }
        menu.getChildAt(index).performClick()
        return entries
    }

    @Test
    fun theOpenPageIsSavedAndSharedFromTheOptionsMenu() {
        val reader = startReader().get()
        val pages = awaitMain { reader.viewModel.chapterLoader.pages.value?.filterIsInstance<TypedIdKey>()?.takeIf { it.isNotEmpty() } }
        val page = pages[1].target
        reader.viewModel.onPageChanged(page, page.chapterId, -1L, 1)
        // before the page's image is in, the button opens nothing
        reader.getBindingOrThrow().appBar.getOptionsButton().performClick()
        assertEquals(null, reader.supportFragmentManager.findFragmentByTag("MenuFragment"))
        // the image fetched, as the page's row asks for it
        runBlocking { reader.viewModel.pageLoader.request(page, false).result.await() }

        assertEquals(listOf("Share", "Save"), reader.pickFromPageMenu(1))
        assertEquals("Страница сохранена.", awaitMain { ShadowToast.getTextOfLatestToast() })
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "The Lighthouse Keeper v-1 c-1 p-2.png")
        assertTrue(saved.length() > 0)
        awaitMain { reader.supportFragmentManager.findFragmentByTag("MenuFragment")?.let { null } ?: true }

        // share: a copy beside the fetched pages, which the app's FileProvider serves to the share intent; the
        // chooser's title is a string hidden behind NPFog, so here the share stops before the chooser starts
        reader.pickFromPageMenu(0)
        val copy = awaitMain { File(File(reader.cacheDir, "reader_pages"), saved.name).takeIf { it.exists() } }
        assertEquals(saved.length(), copy.length())
        assertEquals("content://ru.zenvavo.provider/reader_pages/The%20Lighthouse%20Keeper%20v-1%20c-1%20p-2.png",
            FileProvider.getUriForFile(reader, "ru.zenvavo.provider", copy).toString())
    }
}
