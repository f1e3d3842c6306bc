/*
 * A named group of child filters. Its tag is passed to Filter as the id, so tag and id always hold
 * the same string. Equality adds tag, the items list and groupType to the base check, and hashCode
 * mixes in the same fields.
 */
package app.filter2

class FilterGroup(
	title: String,
	tag: String,
	var items: List<Filter>,
	val groupType: ChapterSortMode
) : Filter(title, tag) {

	val tag: String = tag

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false
		if (!super.equals(other)) return false

		other as FilterGroup

		if (tag != other.tag) return false
		// List equality compares the child filters in order, using each filter's own equals.
		if (items != other.items) return false
		if (groupType != other.groupType) return false

		return true
	}

	override fun hashCode(): Int {
		var result = super.hashCode()
		result = 31 * result + tag.hashCode()
		result = 31 * result + items.hashCode()
		result = 31 * result + groupType.hashCode()
		return result
	}
}
