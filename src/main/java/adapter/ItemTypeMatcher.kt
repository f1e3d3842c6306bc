/*
 * Tests an item's class by kind: 0 entity, 1 label, 2 divider, otherwise placeholder. The list and
 * position arguments are ignored.
 */
package adapter

class ItemTypeMatcher(val kind: Int) : Function3<Any?, List<*>, Int, Boolean> {

override fun invoke(p1: Any?, p2: List<*>, p3: Int): Boolean {
return when (kind) {
0 -> p1 is EntityItem
1 -> p1 is LabelItem
2 -> p1 is DividerItem

else -> p1 is PlaceholderItem
}
}

}
