package app.history

import adapter.EntityItem
import adapter.ItemClickListener
import android.os.Looper
import android.view.View
import app.comments4.TitleFragment
import app.profile.SettingsHubTest
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import adapter.LabelItem
import androidx.preference.PreferenceManager
import api.SourceLookup
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.zenvavo.feature.main.ui.MainActivity

/** The reading history screen's jobs through its view model, as HistoryFragment takes it, over the app's database. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    private fun historyFragment(tab: SettingsHubTest.RouterHost = SettingsHubTest.RouterHost()): HistoryFragment {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("source", "SLASHLIB").putInt("beta_setup", 1).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        main.supportFragmentManager.beginTransaction().add(tab, "tab").commitNow()
        val fragment = HistoryFragment()
        tab.childFragmentManager.beginTransaction().add(fragment, "history").commitNow()
        return fragment
    }

    private fun historyViewModel() = historyFragment().viewModel

    private fun titles(vm: HistoryViewModel) =
        vm.displayItems.value.drop(1).map { (it as? EntityItem)?.entity?.name ?: (it as LabelItem).text }

    @Test
    fun historyIsListedSearchedAndEntriesAreRemovedAndCleared() = runBlocking {
        val vm = historyViewModel()
        withTimeout(5000) { vm.scope!!.join() }
        val db = vm.database.openHelper.writableDatabase
        val source = SourceLookup.defaultSource.apiSlug
        for ((id, name) in listOf(1L to "Solo Leveling", 2L to "Berserk")) {
            db.execSQL(
                "INSERT INTO manga_history (id, name, imageUrl, slugUrl, type, model, source, contentId, isFinished, writeTime, volume, number, progress, totalProgress) " +
                    "VALUES (?, ?, '', ?, 'manga', 'manga', ?, 10, 0, ?, '1', '1', 3, 20)",
                arrayOf<Any>(id, name, "$id--title", source, id)
            )
        }
        vm.ensureHistoryLoaded()
        withTimeout(5000) { vm.scope!!.join() }
        // newest first
        assertEquals(listOf("Berserk", "Solo Leveling"), titles(vm))

        vm.onSearchQueryChanged("solo")
        assertEquals(listOf("Solo Leveling"), titles(vm))
        vm.onSearchQueryChanged("naruto")
        assertEquals(listOf("Ничего не найдено."), titles(vm))
        // An empty query filters nothing.
        vm.onSearchQueryChanged("")
        assertEquals(listOf("Berserk", "Solo Leveling"), titles(vm))
        vm.onSearchQueryChanged(null)

        DeleteHistoryEntry(vm, vm.history.value!!.first { it.name == "Berserk" }).invoke()
        assertEquals(2L, (vm.events.receive() as HistoryAction).entryId)
        assertEquals(listOf("Solo Leveling"), titles(vm))

        vm.clearHistory()
        withTimeout(5000) { vm.displayItems.first { titles(vm) == listOf("История пуста") } }
        db.query("SELECT COUNT(*) FROM manga_history").use { it.moveToFirst(); assertEquals(0, it.getInt(0)) }
    }

    @Test
    fun aTappedEntryOpensItsTitlePage() = runBlocking {
        val tab = SettingsHubTest.RouterHost()
        val fragment = historyFragment(tab)
        val vm = fragment.viewModel
        withTimeout(5000) { vm.scope!!.join() }
        vm.database.openHelper.writableDatabase.execSQL(
            "INSERT INTO manga_history (id, name, imageUrl, slugUrl, type, model, source, contentId, isFinished, writeTime, volume, number, progress, totalProgress) " +
                "VALUES (1, 'Berserk', '', '1--berserk', 'manga', 'manga', ?, 10, 0, 1, '1', '1', 3, 20)",
            arrayOf<Any>(SourceLookup.defaultSource.apiSlug)
        )
        vm.ensureHistoryLoaded()
        withTimeout(5000) { vm.scope!!.join() }
        // the row's holder, as the history list binds it, tapped
        val holder = AdapterDelegateViewBindingViewHolder<Any, androidx.viewbinding.ViewBinding>(androidx.viewbinding.ViewBinding { View(fragment.requireContext()) })
        holder.javaClass.getMethod("set_item\$kotlin_dsl_viewbinding_release", Any::class.java).invoke(holder, EntityItem(vm.history.value!!.single()))
        ItemClickListener(fragment, holder, 0).onClick(null)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = (tab.commands.single() as Forward).screen as FragmentScreen
        val page = screen.createFragment(fragment.childFragmentManager.fragmentFactory)
        assertEquals(TitleFragment::class.java, page.javaClass)
        assertEquals("1--berserk", (page.requireArguments().get("media") as ru.zenvavo.client.model.media.Media).slugUrl)
    }
}
