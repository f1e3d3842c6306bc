package app.history

import adapter.EntityItem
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
import ru.zenvavo.feature.main.ui.MainActivity

/** The reading history screen's jobs through its view model, as HistoryFragment takes it, over the app's database. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    private fun historyViewModel(): HistoryViewModel {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("source", "SLASHLIB").putInt("beta_setup", 1).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        val fragment = HistoryFragment()
        main.supportFragmentManager.beginTransaction().add(fragment, "history").commitNow()
        return fragment.viewModel
    }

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
}
