/*
 * Checks an adapter item's class by type code, ignoring the list and position; any code other than
 * 0 to 4 tests for UpdatedItem.
 */
package app.team.adapter

import ru.zenvavo.ui.team.adapter.UpdatedItem

public class TeamItemTypeMatcher(private val type: Int) : Function3<Any?, List<Any?>, Int, Boolean> {

    override fun invoke(item: Any?, items: List<Any?>, position: Int): Boolean = when (type) {
        0 -> item is LabelItem
        1 -> item is LoadingItem
        2 -> item is MemberItem
        3 -> item is ShowMoreItem
        4 -> item is TeamItemEntry
        else -> item is UpdatedItem
    }
}
