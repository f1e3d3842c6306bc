package app.chapter.ui

import app.ui.reader.BlockItem
import app.ui.reader.ChapterItem
import app.ui.reader.ChapterModerationItem
import app.ui.reader.CommentItem
import app.ui.reader.DividerItem
import app.ui.reader.ErrorItem
import app.ui.reader.LoadingItem
import app.ui.reader.PageItem
import app.ui.reader.RootItem
import app.ui.reader.SpacerItem
import app.ui.reader.StringIntKey
import app.ui.reader.TypedCommentItem

/**
 * Matches an item against one class chosen by type; items and position are ignored. Any type
 * outside 0..10, including negative values, matches ChapterModerationItem.
 */
class ItemTypeFilter(private val type: Int) : Function3<Any?, List<Any?>, Int, Boolean> {
    override fun invoke(item: Any?, items: List<Any?>, position: Int): Boolean {
        return when (type) {
            0 -> item is PageItem
            1 -> item is SpacerItem
            2 -> item is TypedCommentItem
            3 -> item is ErrorItem
            4 -> item is LoadingItem
            5 -> item is DividerItem
            6 -> item is ChapterItem
            7 -> item is CommentItem
            8 -> item is RootItem
            9 -> item is StringIntKey
            10 -> item is BlockItem
            else -> item is ChapterModerationItem
        }
    }
}
