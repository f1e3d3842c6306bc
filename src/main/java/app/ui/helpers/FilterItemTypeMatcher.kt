/*
 * Tells a delegate whether it handles an item by testing only the item's runtime class; the list
 * and position are ignored. Null matches nothing, and kinds other than 0 to 2 test for TitleItem.
 */
package app.ui.helpers

import catalog.model.FilterItem
import catalog.model.RangeItem
import catalog.model.TagGroupItem
import catalog.model.TitleItem

class FilterItemTypeMatcher(arity: Int, private val kind: Int) : Function3<Any?, List<Any?>, Int, Boolean> {

    override operator fun invoke(o: Any?, list: List<Any?>, index: Int): Boolean {
        return when (kind) {
            0 -> o is FilterItem
            1 -> o is RangeItem
            2 -> o is TagGroupItem
            else -> o is TitleItem
        }
    }
}
