/*
 * Checks the reader's chapters list without a view. ChaptersFragment is added capped at CREATED,
 * and collectChapters is launched on the main dispatcher so the fragment's adapter fills from the
 * view model's chapterItems. Tests wait for the adapter's items, then lay them out in a detached
 * fixed-size RecyclerView to get view holders to click. Some tests rewrite chapters' branches in
 * the view model's own list to shape the branch filter and multi-branch rows. Navigation is caught
 * by swapping the router's navigator for a recording one, and popups are read from Robolectric's
 * latest popup window.
 */
package app.reader2

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import app.listing2.BranchItem
import app.listing2.BranchItem2
import app.reader.branches.ChapterViewHolder
import app.reader.branches.ChapterViewHolder2
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import ru.zenvavo.client.model.Moderation
import app.network2.StandInServer
import app.network2.awaitMain
import app.network2.startReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.ui.reader.ReaderActivity

/**
 * The reader's chapters list (ChaptersFragment, which the bottom bar's chapters button opens over the pages) on the
 * stand-in's title 101. Its view inflates through NPFog here, so the list is made as that button's route makes it,
 * kept without a view, and its rows are laid out over its own adapter, which its own collector fills.
 */
@RunWith(RobolectricTestRunner::class)
class ReaderChaptersTest {
    /**
     * Put on the getter because JUnit reads rules from public fields or methods.
     */
    @get:Rule
    val standIn = StandInServer()

    private fun openList(): Pair<ReaderActivity, ChaptersFragment> {
        val reader = startReader().get()
        awaitMain { reader.viewModel.currentChapter }
        val list = ChaptersFragment()
        // setMaxLifecycle(CREATED) stops the fragment before its view would be created. commitNow
        // applies the transaction before the collector is started.
        reader.supportFragmentManager.beginTransaction().add(list, "chapters").setMaxLifecycle(list, Lifecycle.State.CREATED).commitNow()
        // Runs on the main looper, so it makes progress while awaitMain idles that looper.
        CoroutineScope(Dispatchers.Main).launch { collectChapters(reader.viewModel.chapterItems, list) }
        return reader to list
    }

    /**
     * Returns only when exactly size BranchItem2 rows are present, so awaitMain waits past
     * emissions of another size. Other item kinds are ignored.
     */
    private fun shown(list: ChaptersFragment, size: Int) =
        awaitMain { list.chapterAdapter.items?.filterIsInstance<BranchItem2>()?.takeIf { it.size == size } }

    /** The list's rows laid out over its own adapter. */
    private fun laidOut(list: ChaptersFragment) = RecyclerView(list.requireContext()).apply {
        layoutManager = LinearLayoutManager(context)
        adapter = list.chapterAdapter
        // Measured and laid out at a fixed 1080 by 1920. This makes the RecyclerView create and
        // bind the visible rows, which findViewHolderForAdapterPosition needs in order to return
        // them.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun theListShowsTheTitlesChaptersAndATappedOneOpensInTheReader() {
        val (reader, list) = openList()
        val rows = shown(list, 2)
        // newest first, the open chapter's row marked
        assertEquals(listOf(1012L, 1011L), rows.map { it.chapter!!.id })
        assertEquals(listOf(false, true), rows.map { it.isCurrent })
        // With newest first, position 0 is chapter 1012. The wait below confirms the reader's
        // state switched to it.
        laidOut(list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        awaitMain { reader.viewModel.uiState.value?.chapter?.takeIf { it.id == 1012L } }
        assertEquals(1012L, reader.viewModel.currentChapter!!.id)
    }

    @Test
    fun theListOpenedWhileTheChaptersLoadShowsTheirPlaceholders() {
        val (_, list) = openList()
        // Sixteen ChapterItem instances built with no arguments; the assertion compares them by
        // equality.
        val placeholders = List(16) { app.reader2.items.ChapterItem() }
        // The assertion right after needs no wait: emit has already set the adapter's items when
        // runBlocking returns.
        runBlocking { ReaderStateCollector(this, list, 1).emit(placeholders) }
        assertEquals(placeholders, list.chapterAdapter.items)
    }

    @Test
    fun aTappedBranchShowsOnlyItsChaptersAndTappedAgainAllOfThem() {
        val (reader, list) = openList()
        val viewModel = reader.viewModel
        // Waits until the branch chips are published and takes the first.
        val entry = awaitMain { viewModel.branchSelection.value?.firstOrNull() }
        shown(list, 2)
        // chapter 1 in the chip's branch, chapter 2 in another one only
        val chapters = viewModel.getChapterList()!!
        // Both chapters' branch lists are replaced in place. The first chapter's gets the chip's
        // branch id and the second's gets one past it, so filtering by the chip keeps only 1011.
        val branch = chapters[1].branches!!.first()
        chapters[0].branches = listOf(Branch(branch.id, entry.branch!!.branchId))
        chapters[1].branches = listOf(Branch(branch.id + 1, entry.branch!!.branchId + 1))
        // The same call selects the branch (branchIndex 0). Repeated, it clears the filter
        // (branchIndex -1, every chip selected again).
        list.onBranchClick(entry.branch!!, 0)
        assertEquals(0, viewModel.branchIndex)
        assertEquals(listOf(1011L), shown(list, 1).map { it.chapter!!.id })
        list.onBranchClick(entry.branch!!, 0)
        assertEquals(-1, viewModel.branchIndex)
        assertTrue(viewModel.branchSelection.value!!.all { it.isSelected })
        assertEquals(listOf(1012L, 1011L), shown(list, 2).map { it.chapter!!.id })
    }

    /** The commands that the reader's router gets from now on, caught in place of its navigator. */
    private fun caught(reader: ReaderActivity) = mutableListOf<Command>().also { caught ->
        reader.getEventChannel().navigatorHolder.setNavigator(object : Navigator {
            // Each delivered command array is appended instead of being executed, so no screen
            // actually opens.
            override fun applyCommands(commands: Array<out Command>) { caught += commands }
        })
    }

    /** The texts of the popup shown last. */
    private fun popupTexts() = (shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as LinearLayout)
        .children.map { (it as TextView).text.toString() }.toList()

    @Test
    fun aRowsDateShowsItsBranchsTeamAndUploaderAndTheTeamOpensItsPage() {
        val (reader, list) = openList()
        shown(list, 2)
        val commands = caught(reader)
        // Row 0 is the newest chapter's single-branch row, bound as ChapterViewHolder2.
        val row = laidOut(list).findViewHolderForAdapterPosition(0) as ChapterViewHolder2
        row.binding.textViewDate.performClick()
        // listOfNotNull drops a null formattedDate, so the expected texts still line up when the
        // branch has no date.
        assertEquals(listOfNotNull(row.item.branch!!.formattedDate, "Night Owls", "translator"), popupTexts())
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        (popup.contentView as LinearLayout).getChildAt(popupTexts().indexOf("Night Owls")).performClick()
        assertFalse(popup.isShowing)
        // the router hands its commands on through the main looper
        assertEquals("team_1", ((awaitMain { commands.lastOrNull() } as Forward).screen as FragmentScreen).screenKey)
    }

    @Test
    fun aChapterInTwoBranchesHasARowEachWithItsBranchInfoAndModerationLabel() {
        val (reader, list) = openList()
        shown(list, 2)
        val viewModel = reader.viewModel
        val chapter = viewModel.getChapterList()!!.single { it.id == 1012L }
        val branch = chapter.branches!!.first()
        // Adds a second branch carrying a moderation entry. updateChapterItems then rebuilds the
        // items, and the chapter's rows arrive as BranchItem rather than BranchItem2.
        chapter.branches = listOf(branch, Branch(branch.id + 1, branch.branchId + 1, moderation = Moderation(1, "На модерации")))
        viewModel.updateChapterItems(viewModel.currentChapter!!.id)
        awaitMain { list.chapterAdapter.items?.filterIsInstance<BranchItem>()?.takeIf { it.size == 2 } }
        val rows = laidOut(list)
        // the first branch's row: its date lists its team and uploader
        (rows.findViewHolderForAdapterPosition(0) as ChapterViewHolder).binding.textViewDate.performClick()
        assertEquals(listOfNotNull(branch.formattedDate, "Night Owls", "translator"), popupTexts())
        // the second's moderation label tells why it can't be read
        (rows.findViewHolderForAdapterPosition(1) as ChapterViewHolder).binding.textViewModeration.performClick()
        assertEquals(listOf("На модерации"), popupTexts())
    }
}
