package app.folders.sync

import android.content.Context
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.network2.StandInServer
import app.network2.awaitMain
import app.network2.makingRows
import app.team.adapter.TeamAdapterDelegates
import app.ui.binding.BookItemBinding
import app.ui.dispatch.CaseDispatcher
import com.google.android.material.card.MaterialCardView
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.ui.team.adapter.UpdatedItem
import ru.zenvavo.ui.main.setup.SetupActivity

/** The team page's chapters tab (ChapterListFragment), its rows made as the page's pager places the tab. */
@RunWith(RobolectricTestRunner::class)
class TeamChaptersTest {
    @get:Rule
    val standIn = StandInServer()

    /** The tab's list and its updated-chapter rows, which inflate through NPFog: made here at the ids their bindings look up. */
    private fun teamRow(context: Context, resource: Int): View? = when (resource) {
        2071641777 -> RecyclerView(context)
        2071641794 -> FrameLayout(context).apply {
            addView(ConstraintLayout(context).apply { id = 2131362127 })
            addView(ImageView(context).apply { id = 2131362315 })
            addView(MaterialCardView(context).apply { id = 2131362537 })
            listOf(2131362869, 2131362883, 2131362895, 2131362973, 2131362979).forEach { addView(TextView(context).apply { id = it }) }
            addView(View(context).apply { id = 2131363047 })
        }
        else -> null
    }

    /** The team page's chapters tab, as the page's pager creates it, once it lists the team's chapters; its list and the chapters. */
    private fun chaptersTab(): Pair<RecyclerView, List<UpdatedItem>> {
        val host = Robolectric.buildActivity(SetupActivity::class.java).makingRows(::teamRow).setup().get()
        val page = CaseDispatcher(Team(1, "1--night-owls", "", null), 18, null).create(host.supportFragmentManager.fragmentFactory) as ProfileFragment
        host.supportFragmentManager.beginTransaction().add(page, "team").commitNow()
        val tab = page.pageAdapter.createFragment(1) as ChapterListFragment
        page.childFragmentManager.beginTransaction().add(tab, "f1").commitNow()
        val chapters = awaitMain { page.viewModel.subscribersState.value }
        val list = tab.binding.recyclerView
        awaitMain { list.adapter!!.itemCount.takeIf { it == chapters.size } }
        return list to chapters
    }

    /** The rows that [list] shows, laid out. */
    private fun rows(list: RecyclerView): List<BookItemBinding> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { (list.getChildViewHolder(list.getChildAt(it)) as AdapterDelegateViewBindingViewHolder<*, *>).binding as BookItemBinding }
    }

    @Test
    fun theChaptersTabListsTheTeamsUpdatedChaptersWithTheirTitlesAndDates() {
        val (list, chapters) = chaptersTab()
        val rows = rows(list)
        // newest first: each row shows its title, its volume, number and name, and when it came out
        assertEquals(listOf("Volume 1 Chapter 2 - Fog", "Volume 1 Chapter 1 - The lamp"), rows.map { it.subtitle.text.toString() })
        assertEquals(chapters.map { it.name }, rows.map { it.author.text.toString() })
        assertEquals(chapters.map { it.updatedDate }, rows.map { it.date.text.toString() })
        // no age restriction on these titles: no badge
        assertEquals(listOf(View.GONE, View.GONE), rows.map { it.textViewAgeRestriction.visibility })
    }

    /** A row's branches: an age-restricted title shows its age on the badge; a chapter without a name shows just its volume and number, untinted. */
    @Test
    fun anAgeRestrictedTitleShowsItsBadgeAndANamelessChapterJustItsNumber() {
        val (list, chapters) = chaptersTab()
        val shown = chapters.first()
        val chapter = shown.chapter.let { Chapter(it.id, it.volume, "3", "", it.itemNumber, it.branches) }
        (list.adapter as TeamAdapterDelegates).items = listOf(UpdatedItem(shown.timestamp, shown.name, shown.imageUrl, shown.slugUrl, shown.type,
            shown.model, shown.sourceId, chapter, shown.updatedDate, "18+"))
        awaitMain { list.adapter!!.itemCount.takeIf { it == 1 } }
        val row = rows(list).single()
        assertEquals(View.VISIBLE to "18+", row.textViewAgeRestriction.visibility to row.textViewAgeRestriction.text.toString())
        val subtitle = row.subtitle.text
        assertEquals("Volume 1 Chapter 3", subtitle.toString())
        assertEquals(0, (subtitle as? Spanned)?.getSpans(0, subtitle.length, ForegroundColorSpan::class.java)?.size ?: 0)
    }
}
