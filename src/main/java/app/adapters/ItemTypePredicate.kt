package app.adapters

/**
 * The kind picks the item type that matches; any kind outside 0–5 tests SelectableItem (a user's
 * comments list's comment row). Kinds 0–5 wait in ItemTypePredicatePending.kt. The list and
 * position are ignored.
 */
class ItemTypePredicate(private val kind: Int) : (Any?, List<Any?>, Int) -> Boolean {

    override fun invoke(item: Any?, items: List<Any?>, position: Int) = when (kind) {
        else -> item is SelectableItem
    }
}
