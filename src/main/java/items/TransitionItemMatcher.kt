package items

import app.ui.reader.ChapterItem
import kotlin.jvm.internal.Lambda

/** Takes the reader's chapter rows (the row after a chapter's last page) for the pager's transition row. */
class TransitionItemMatcher(arity: Int) : Lambda<Boolean>(arity), Function3<Any, List<Any>, Int, Boolean> {
    override fun invoke(item: Any, items: List<Any>, position: Int): Boolean = item is ChapterItem
}
