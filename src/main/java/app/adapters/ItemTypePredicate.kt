package app.adapters

/**
 * The kind picks the item type that matches; any kind outside 0–5 tests SelectableItem. The list
 * and position are ignored.
 */
class ItemTypePredicate(private val kind: Int) : (Any?, List<Any?>, Int) -> Boolean {

    override fun invoke(item: Any?, items: List<Any?>, position: Int) = when (kind) {
        0 -> item is MediaSummaryItem
        1 -> item is WithContent
        2 -> item is ProgressBinding
        3 -> item is ErrorItem
        4 -> item is ReviewItem
        5 -> item is AcceptState
        else -> item is SelectableItem
    }
}
