package app.folders

import android.os.Bundle
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.preference.PreferenceManager
import app.bookmarks.folder.FolderPickerFragment
import app.ui.binding.FolderPickerBinding
import com.google.android.material.button.MaterialButton
import ui.base.BaseBottomSheetFragment
import app.di.AppComponent
import app.network2.StandInServer
import app.network2.awaitMain
import app.network2.signInReader
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.LibApp
import ru.zenvavo.ui.profile.bookmarks.model.BookmarkModel
import ru.zenvavo.ui.main.setup.SetupActivity
import screens.ScreenCreators

/** A host activity for a screen, with the site chosen and "reader" signed in against the stand-in. */
internal fun signedInHost(): SetupActivity {
    val app = RuntimeEnvironment.getApplication()
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("source", "SLASHLIB").putInt("beta_setup", 1).commit()
    val component = (app as LibApp).generatedComponent() as AppComponent
    signInReader(component.httpClient.get(), component.sessionManager.get())
    return Robolectric.buildActivity(SetupActivity::class.java).setup().get()
}

/** The bookmarks tab as the tabs' route creates it (ScreenCreators 21), signed in as "reader" against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class BookmarksTabTest {
    @get:Rule
    val standIn = StandInServer()

    private fun openTab(): BookmarksFragment2 {
        val host = signedInHost()
        val bookmarks = ScreenCreators(21).create(host.supportFragmentManager.fragmentFactory) as BookmarksFragment2
        host.supportFragmentManager.beginTransaction().add(bookmarks, "bookmarks").commitNow()
        return bookmarks
    }

    @Test
    fun theTabHasAPageTabPerFolderWithItsCountAndPickingOneSelectsIt() {
        val bookmarks = openTab()
        val tabs = bookmarks.binding.tabLayout
        val titles = { (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() } }
        awaitMain { titles().takeIf { "Читаю  2" in it } }
        assertEquals(listOf("Все  3", "Читаю  2", "В планах  1", "Брошено", "Прочитано", "Любимые"), titles())

        tabs.getTabAt(2)!!.select()
        assertEquals(2, bookmarks.viewModel.selectedTab)
    }

    /**
     * The sort sheet's picks as it hands them to the tab (its radios inflate through NPFog, so the
     * sheet can't show here), each followed by the folder page's reload that the tab asks of its
     * pages (their rows inflate through NPFog too): the field section's pick, then the order
     * section's, each orders the page's titles anew.
     */
    @Test
    fun theSortSheetsPicksReorderTheFoldersPage() {
        val bookmarks = openTab()
        val page = bookmarks.viewModel.tabs[1]!!
        val reading = { page.bookmarks.value?.map { (it as BookmarkModel).media.slugUrl } }
        assertEquals(listOf("101--lighthouse-keeper", "102--river-of-stars"), awaitMain(reading))

        bookmarks.onControlsSheetResult("bookmarks", 1, 2)
        page.reset(true)
        awaitMain { reading()?.takeIf { it.first() == "102--river-of-stars" } }
        bookmarks.onControlsSheetResult("bookmarks", 2, 1)
        page.reset(true)
        awaitMain { reading()?.takeIf { it.first() == "101--lighthouse-keeper" } }
        assertEquals("created_at", bookmarks.viewModel.flowPreferences.preferenceStore.getString("bookmarks_sort_by", "name").get())
    }

    /**
     * The folder picker's create button (DispatchingClickListener kind 5, as the picker sets it up)
     * in the picker that the tab opens; its layout inflates through NPFog, so its binding is made by
     * hand. An empty name creates nothing; a name is created through the tab against the stand-in,
     * then the field is cleared and the new folder is listed among the picker's buttons.
     */
    @Test
    fun thePickersCreateButtonCreatesTheFolderNamed() {
        val bookmarks = openTab()
        val before = awaitMain { bookmarks.viewModel.folders.value?.map { it.name } }
        val picker = FolderPickerFragment().apply { arguments = Bundle() }
        bookmarks.childFragmentManager.beginTransaction().add(picker, "FoldersBottomSheet")
            .setMaxLifecycle(picker, Lifecycle.State.CREATED).commitNow()
        val context = bookmarks.requireContext()
        val binding = FolderPickerBinding(NestedScrollView(context), MaterialButton(context), EditText(context), FrameLayout(context), LinearLayout(context), TextView(context))
        BaseBottomSheetFragment::class.java.getDeclaredField("_binding").apply { isAccessible = true }.set(picker, binding)
        binding.button.setOnClickListener(app.insets.DispatchingClickListener(binding, 5, picker))

        binding.button.performClick()
        binding.nameEdit.setText("Later")
        binding.button.performClick()
        val buttons = { (0 until binding.buttonContainer.childCount).map { (binding.buttonContainer.getChildAt(it) as TextView).text.toString() } }
        awaitMain { buttons().takeIf { "Later" in it } }
        assertEquals(before + "Later", bookmarks.viewModel.folders.value!!.map { it.name })
        assertEquals("", binding.nameEdit.text.toString())
    }
}
