/*
 * Exercises HistoryFragment's view model against the app's database. Rows are inserted straight
 * into manga_history, reloaded through ensureHistoryLoaded, and read back from displayItems. Each
 * async step is awaited through the view model's scope job, the displayItems flow or awaitMain
 * before anything is asserted. Rows are also opened through ItemClickListener and bound into a
 * hand-built card.
 */
package app.history

import adapter.EntityItem
import adapter.ItemClickListener
import adapter.LabelItem
import android.view.ContextThemeWrapper
import app.comments4.TitleFragment
import app.network2.awaitMain
import app.profile.SettingsHubTest.RouterHost
import app.ui.binding.ButtonBinding2
import app.download.ui.BindingAction
import app.network2.bound
import app.ui.binding.MediaCardBinding
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import ru.zenvavo.ui.widgets.CoverImageView
import chapter.model.MangaChapterData
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.google.android.material.button.MaterialButton
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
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
import ru.zenvavo.R
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.feature.main.ui.MainActivity

/** The reading history screen's jobs through its view model, as HistoryFragment takes it, over the app's database. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    private fun historyFragment(host: RouterHost? = null): HistoryFragment {
        // commit() writes the preferences synchronously, so they are in place before MainActivity
        // is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("source", "SLASHLIB").putInt("beta_setup", 1).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        val fragment = HistoryFragment()
        // Without a host, the fragment goes straight into the activity. With one, it is nested in
        // the host so that navigation goes through the host's router, whose commands are recorded.
        if (host == null) {
            main.supportFragmentManager.beginTransaction().add(fragment, "history").commitNow()
        } else {
            main.supportFragmentManager.beginTransaction().add(host, "tab").commitNow()
            host.childFragmentManager.beginTransaction().add(fragment, "history").commitNow()
        }
        return fragment
    }

    private fun historyViewModel(): HistoryViewModel = historyFragment().viewModel

    /**
     * drop(1) skips the first display item. Each remaining item is an EntityItem's name or a
     * LabelItem's text; any other type throws ClassCastException.
     */
    private fun titles(vm: HistoryViewModel) =
        vm.displayItems.value.drop(1).map { (it as? EntityItem)?.entity?.name ?: (it as LabelItem).text }

    @Test
    fun historyIsListedSearchedAndEntriesAreRemovedAndCleared() = runBlocking {
        val vm = historyViewModel()
        // Waits for the initial load; scope!! throws if no job was started.
        withTimeout(5000) { vm.scope!!.join() }
        val db = vm.database.openHelper.writableDatabase
        val source = SourceLookup.defaultSource.apiSlug
        // Each row's writeTime equals its id, so Berserk (2) is newer than Solo Leveling (1).
        for ((id, name) in listOf(1L to "Solo Leveling", 2L to "Berserk")) {
            db.execSQL(
                "INSERT INTO manga_history (id, name, imageUrl, slugUrl, type, model, source, contentId, isFinished, writeTime, volume, number, progress, totalProgress) " +
                    "VALUES (?, ?, '', ?, 'manga', 'manga', ?, 10, 0, ?, '1', '1', 3, 20)",
                arrayOf<Any>(id, name, "$id--title", source, id)
            )
        }
        // The rows bypass the view model, so only a reload shows them; the join waits for it.
        vm.ensureHistoryLoaded()
        withTimeout(5000) { vm.scope!!.join() }
        // newest first
        assertEquals(listOf("Berserk", "Solo Leveling"), titles(vm))

        // Filtering applies at once: the assertion follows without any wait.
        vm.onSearchQueryChanged("solo")
        assertEquals(listOf("Solo Leveling"), titles(vm))
        vm.onSearchQueryChanged("naruto")
        // A query with no match leaves a single "nothing found" label.
        assertEquals(listOf("Ничего не найдено."), titles(vm))
        // An empty query filters nothing.
        vm.onSearchQueryChanged("")
        assertEquals(listOf("Berserk", "Solo Leveling"), titles(vm))
        // A null query resets the filter before the delete below.
        vm.onSearchQueryChanged(null)

        DeleteHistoryEntry(vm, vm.history.value!!.first { it.name == "Berserk" }).invoke()
        // The delete reports its entry id, 2 for Berserk, on vm.events.
        assertEquals(2L, (vm.events.receive() as HistoryAction).entryId)
        assertEquals(listOf("Solo Leveling"), titles(vm))

        vm.clearHistory()
        // clearHistory runs asynchronously, so the test waits for displayItems to show only the
        // empty-history label, then checks that the table is empty.
        withTimeout(5000) { vm.displayItems.first { titles(vm) == listOf("История пуста") } }
        db.query("SELECT COUNT(*) FROM manga_history").use { it.moveToFirst(); assertEquals(0, it.getInt(0)) }
    }

    /** A row's tap (ItemClickListener kind 0, as the history's card binder sets it) opens the title's page. */
    @Test
    fun aRowOpensTheTitlesPage() {
        val host = RouterHost()
        val history = historyFragment(host)
        // Entry id 7 becomes the screen key "preview_7" and the slug passed to the title page.
        val entry = MangaChapterData(7, "Berserk", "", "7--berserk", "manga", "manga", SourceLookup.defaultSource.apiSlug,
            10, 3, false, 7, "1", "1", null, null, 20, 0)
        val button = ButtonBinding2(MaterialButton(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MangaLib)))
        val row = AdapterDelegateViewBindingViewHolder<EntityItem, ButtonBinding2>(button).also {
            // set_item is internal to the library module, so its JVM name carries the module
            // suffix and it can only be reached by reflection.
            it.javaClass.getMethod("set_item\$kotlin_dsl_viewbinding_release", Any::class.java).invoke(it, EntityItem(entry))
        }
        ItemClickListener(history, row, 0).onClick(button.root)
        // Expects the last router command to be a Forward carrying a FragmentScreen.
        val page = (awaitMain { host.commands.lastOrNull() } as Forward).screen as FragmentScreen
        assertEquals("preview_7", page.screenKey)
        // The screen's fragment is created to check that the entry's slug reaches it under the
        // "media" argument.
        val title = page.createFragment(host.childFragmentManager.fragmentFactory) as TitleFragment
        assertEquals("7--berserk", title.requireArguments().getParcelable<Media>("media")!!.slugUrl)
    }

    /** A chapter read to page 2 of 3, as the history keeps it, shows "2 of 3 pages" in its row (the card's bind, BindingAction 14, as the history's card binder sets it). */
    @Test
    fun aChaptersRowShowsThePageReachedOfItsPages() = runBlocking {
        val vm = historyViewModel()
        withTimeout(5000) { vm.scope!!.join() }
        // progress 2 with totalProgress 3 gives the row's "2 of 3 pages".
        vm.database.openHelper.writableDatabase.execSQL(
            "INSERT INTO manga_history (id, name, imageUrl, slugUrl, type, model, source, contentId, isFinished, writeTime, volume, number, progress, totalProgress) " +
                "VALUES (7, 'Berserk', '', '7--berserk', 'manga', 'manga', ?, 10, 0, 7, '1', '1', 2, 3)",
            arrayOf<Any>(SourceLookup.defaultSource.apiSlug)
        )
        vm.ensureHistoryLoaded()
        withTimeout(5000) { vm.scope!!.join() }
        val c = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MangaLib)
        // The card is built from plain views, so the bind can run without inflating a layout.
        val card = MediaCardBinding(ConstraintLayout(c), MaterialButton(c), CoverImageView(c), TextView(c), TextView(c), TextView(c), TextView(c))
        bound(card, vm.displayItems.value.filterIsInstance<EntityItem>().single()) { it.bind(BindingAction(it, 14)) }
        assertEquals("2 of 3 pages", card.progressView.text.toString())
    }
}
