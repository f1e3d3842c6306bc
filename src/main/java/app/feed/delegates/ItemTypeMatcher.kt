/*
 * Decides whether a list item belongs to one adapter delegate. Each instance is fixed to a kind
 * number and, when called with the item, the whole list and the index, checks only the item's
 * class.
 */
package app.feed.delegates

import app.feed.items.ButtonItem
import app.feed.items.CenteredTextItem
import app.feed.items.DetailPanelItem
import app.feed.items.FlexButtonItem
import app.feed.items.LoadingItem
import app.feed.items.ProgressButtonItem
import app.feed.items.RulesItem
import app.feed.items.SingleButtonItem
import app.feed.items.TextItem

class ItemTypeMatcher(
    private val kind: Int,
) : Function3<Any?, List<Any>, Int, Boolean> {

    /** The form ServicesFactory calls: a three-argument lambda's [arity] before its [kind]. */
    constructor(arity: Int, kind: Int) : this(kind)

    /**
     * Kinds 0 to 7 each test one item class, and any other kind, including 8 and negatives, falls
     * through to ProgressButtonItem. The list and the index are never consulted.
     */
    override fun invoke(item: Any?, items: List<Any>, index: Int): Boolean {
        return when (kind) {
            0 -> item is TextItem
            1 -> item is FlexButtonItem
            2 -> item is RulesItem
            3 -> item is DetailPanelItem
            4 -> item is LoadingItem
            5 -> item is SingleButtonItem
            6 -> item is ButtonItem
            7 -> item is CenteredTextItem
            else -> item is ProgressButtonItem
        }
    }
}
