/*
 * Tells the selection tracker which chapter rows may be selected, by position or by key. A row is
 * refused only when it is a BranchItem2 whose chapter reports isUnavailable().
 */
package app.reader.branches

import androidx.recyclerview.selection.SelectionTracker.SelectionPredicate as ViewUtils
import app.listing2.BranchItem2
import app.listing2.ChapterItemHolder

class ChapterSelectionProvider(val adapter: ChapterAdapter) : ViewUtils() {
    override fun canSelect(i: Int): Boolean {
       return (adapter.items.getOrNull(i) as? BranchItem2)?.chapter?.isUnavailable() != true
    }

    override fun matchesItem(id: Any?): Boolean {
        // The key is cast as a Number, so a key of any other type throws ClassCastException.
        val l = (id as Number).toLong()

        // A key with no matching item, or a ChapterItemHolder that is not a BranchItem2, is
        // allowed.
        val item = adapter.items.find {
            it is ChapterItemHolder && it.itemId().toLong() == l
        }

        return (item as? BranchItem2)?.chapter?.isUnavailable() != true
    }
}
