package app.adapter

import adapter.EntityItem
import adapter.PlaceholderItem
import app.archive.ui.EpisodeItem
import app.bookmarks.folder.FolderItem
import app.ui.tabs.IgnoredUserItem
import app.ui.adapter2.ContentItem
import app.ui.adapter.CollectionSummary
import app.chapters.BranchEntry
import app.listing2.ChapterItemHolder
import androidx.recyclerview.widget.DiffUtil
import reviews.adapter.ReviewHolder
import items.SpacerItem

/**
 * Compares the items of a delegation adapter's list; [kind] names the list. 18 is the reading
 * history's: a history row stays the same item while its title does, the search row is always the
 * same item (so typing does not recreate it), and any other row while it is equal. 17 is the
 * search screen's, 2 the people lists', 1 the ban list's, 3 the bookmarks', 6 the catalog filter rows', 8 the favourites',
 * 11 the comment lists' (DelegateList: the thread screen's and the title's comments tab's),
 * 12 the reader pager's (its pages and chapter rows), 22 the team page's (its members and chapters) and 25
 * the title page's info tab's (and its header's info rows'): a row stays the same item while it is equal. 14 is the per-title download queue's: a chapter row stays the same item while its chapter
 * does, any other row while it is equal. 4 is the folders sheet's: a folder row stays the same item while its folder
 * does. 15 is the reviews list's: a review row stays the same item while its review (by id) does.
 * 21 is the ignore list's: an ignored user's row stays the same item while its user does.
 * 23 is the notifications tab's: a notification row stays the same item while its
 * notification does.
 * 10 is the collection lists': a collection row stays the same item while its collection (by id) does.
 * 24 is the title page's chapter list and its branch chips: a chapter row stays the same item
 * while its download key (chapter and branch) does, a branch chip while its branch does.
 * 19 is the home feed's: the top views row stays the same item and changes with a Unit payload, on
 * which its bind (TopViewsUpdateLambda) puts in the new sections; any other row while it is equal.
 */
open class MultiTypeDiffCallback(val kind: Int) : DiffUtil.ItemCallback<Any>() {

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = when (kind) {
        14 -> if (oldItem is EpisodeItem && newItem is EpisodeItem) oldItem.entity.hashCode == newItem.entity.hashCode else oldItem == newItem
        18 -> when {
            oldItem is EntityItem && newItem is EntityItem -> oldItem.entity.mediaId == newItem.entity.mediaId
            oldItem is PlaceholderItem && newItem is PlaceholderItem -> true
            else -> oldItem == newItem
        }
        1, 2, 3, 6, 8, 11, 12, 17, 22, 25 -> oldItem == newItem
        19 -> (oldItem is SpacerItem && newItem is SpacerItem) || oldItem == newItem
        15 -> if (oldItem is ReviewHolder && newItem is ReviewHolder) oldItem.review.id == newItem.review.id else oldItem == newItem
        23 -> if (oldItem is ContentItem && newItem is ContentItem) oldItem.model.mediaId == newItem.model.mediaId else oldItem == newItem
        24 -> when {
            oldItem is ChapterItemHolder && newItem is ChapterItemHolder -> oldItem.itemId() == newItem.itemId()
            oldItem is BranchEntry && newItem is BranchEntry -> oldItem.branch?.branchId == newItem.branch?.branchId
            else -> oldItem == newItem
        }
        21 -> if (oldItem is IgnoredUserItem && newItem is IgnoredUserItem) oldItem.user.id == newItem.user.id else oldItem == newItem
        10 -> if (oldItem is CollectionSummary && newItem is CollectionSummary) oldItem.model.id == newItem.model.id else oldItem == newItem
        4 -> if (oldItem is FolderItem && newItem is FolderItem) oldItem.folder.id == newItem.folder.id else oldItem == newItem
        else -> throw IllegalStateException("kind $kind")
    }

    @android.annotation.SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem

    override fun getChangePayload(oldItem: Any, newItem: Any): Any? = if (kind == 19 && oldItem is SpacerItem) Unit else null
}
