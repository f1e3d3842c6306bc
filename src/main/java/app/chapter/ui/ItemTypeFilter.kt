/*
 * Tests whether a list item belongs to one row kind by its class alone; the list and position are
 * ignored. Types 2 and 6–9 each match one class. Every other type matches ChapterModerationItem,
 * and a null item never matches.
 */
package app.chapter.ui

import app.ui.reader.ChapterItem
import app.ui.reader.ChapterModerationItem
import app.ui.reader.CommentItem
import app.ui.reader.RootItem
import app.ui.reader.StringIntKey
import app.ui.reader.TypedCommentItem

class ItemTypeFilter(private val type: Int) : Function3<Any?, List<Any?>, Int, Boolean> {
    override fun invoke(item: Any?, items: List<Any?>, position: Int): Boolean {
        return when (type) {
            // kinds 0, 1, 3, 4, 5 and 10 (rows in no file): in ItemTypeFilterPending.kt
            2 -> item is TypedCommentItem
            6 -> item is ChapterItem
            7 -> item is CommentItem
            8 -> item is RootItem
            9 -> item is StringIntKey
            else -> item is ChapterModerationItem
        }
    }
}
