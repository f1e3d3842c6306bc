/*
 * Tests whether a list entry belongs to the row type chosen by kind by checking only its class.
 * The list and position are ignored, and any kind outside 0 to 5 matches TeamItem.
 */
package app.list.items

class ItemTypeMatcher(
    private val kind: Int,
) : (Any?, List<Any?>, Int) -> Boolean {

    override fun invoke(item: Any?, items: List<Any?>, position: Int): Boolean {
        return when (kind) {
            0 -> item is PersonItem
            1 -> item is TitleItem
            2 -> item is LoadMoreItem
            3 -> item is EmptyStateItem
            4 -> item is PersonListItem
            5 -> item is PersonCardItem
            else -> item is TeamItem
        }
    }
}
