/*
 * Tests an item's type by kind: 0 for GenreFilter, 1 for FilterHeader, 2 for FilterCategory and
 * any other kind for FilterDivider; the list and position are ignored.
 */
package app.ui2

class FilterPredicate(val kind: Int) : Function3<Any?, List<*>, Int, Boolean> {
	override operator fun invoke(item: Any?, items: List<*>, position: Int): Boolean {
		return when (kind) {
			0 -> item is GenreFilter
			1 -> item is FilterHeader
			2 -> item is FilterCategory
			else -> item is FilterDivider
		}
	}
}
