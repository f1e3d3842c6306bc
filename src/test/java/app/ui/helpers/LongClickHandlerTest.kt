/*
 * Checks the long press on a chapter row's download button: row() binds one chapter whose branch
 * carries the given error, and the test reads the tooltip popup that Robolectric records.
 */
package app.ui.helpers

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.listing2.BranchItem
import app.reader.branches.ChapterAdapter
import app.reader.branches.ChapterViewHolder
import app.reader.download.ChaptersFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.ui.main.setup.SetupActivity

/** The long press on a chapter row's download button (LongClickHandler's else, kind 4). */
@RunWith(RobolectricTestRunner::class)
class LongClickHandlerTest {

    /** A chapter's row in one of its branches, as the chapters tab's adapter makes and binds it; [error]: the branch's download error. */
    private fun row(error: String?): ChapterViewHolder {
        val activity = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        val adapter = ChapterAdapter(false, ChaptersFragment(), activity, ArrayList())
        // The single item sits at position 0, the position the holder below is made and bound for.
        adapter.items = listOf(BranchItem(Chapter(1012, "1", "2"), Branch(1, 2, error = error)))
        val parent = FrameLayout(activity)
        activity.setContentView(parent)
        // The view type comes from the adapter, so the delegate that matches this item makes the
        // holder.
        return (adapter.createViewHolder(parent, adapter.getItemViewType(0)) as ChapterViewHolder).also {
            adapter.bindViewHolder(it, 0)
            parent.addView(it.itemView)
        }
    }

    @Test
    fun aFailedDownloadsButtonShowsItsErrorAndAnyOtherLeavesThePress() {
        assertTrue(row("No space left").binding.secondaryButton.performLongClick())
        // Robolectric keeps the last popup window shown, and the first child of its content holds
        // the error text.
        val tooltip = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as LinearLayout
        assertEquals("No space left", (tooltip.getChildAt(0) as TextView).text.toString())

        // A branch with no error leaves the press unhandled, so performLongClick returns false.
        assertFalse(row(null).binding.secondaryButton.performLongClick())
    }
}
