/*
 * Decides, by kind, which item class an adapter delegate accepts. It tests only the item's runtime
 * type, so subclasses also match.
 */
package app.adapters2

import items.SectionState as ActionItem
import items.BannerItem
import ru.zenvavo.ui.home.model.CollectionItem
import ru.zenvavo.ui.home.model.ContinueItem
import items.DividerItem
import items.ExternalLinkItem
import items.EmptySectionItem as FolderBrowserFragment
import items.HeaderItem
import items.HeaderState
import ru.zenvavo.ui.home.model.MediaCardItem
import items.MediaItem2
import ru.zenvavo.ui.home.model.TopUserItem as ProfileCallbacks
import ru.zenvavo.ui.home.model.ProfileItem
import items.SpacerItem
import items.TitleItem

// Tells whether an adapter item belongs to the delegate selected by kind.
class ItemTypeMatcher(
    private val kind: Int,
) : Function3<Any, List<*>, Int, Boolean> {

    /** The callers' form: [type] is the matcher's arity (3: item, items, position), [kind] the row. */
    constructor(type: Int, kind: Int) : this(kind)

    /**
     * items and position are ignored, so the result never depends on neighbouring items or the
     * index.
     */
    override fun invoke(item: Any, items: List<*>, position: Int): Boolean {
        // kind 14 and above, and any negative, fall to else and match SectionState, imported here
        // as ActionItem.
        return when (kind) {
            0 -> item is CollectionItem
            1 -> item is MediaItem2
            2 -> item is HeaderState
            3 -> item is MediaCardItem
            4 -> item is ProfileItem
            5 -> item is ContinueItem
            6 -> item is TitleItem
            7 -> item is DividerItem
            8 -> item is ExternalLinkItem
            9 -> item is SpacerItem
            10 -> item is HeaderItem
            11 -> item is BannerItem
            // TopUserItem, imported under the name ProfileCallbacks.
            12 -> item is ProfileCallbacks
            // EmptySectionItem, imported under the name FolderBrowserFragment.
            13 -> item is FolderBrowserFragment
            else -> item is ActionItem
        }
    }
}
