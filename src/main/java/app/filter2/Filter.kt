/*
 * Base filter with a title and an id. Two filters are equal only when their runtime classes are
 * the same and their title and id match. A subclass instance is therefore never equal to a plain
 * Filter.
 */
package app.filter2

open class Filter(open val title: String, open val id: String) {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as Filter

		if (title != other.title) return false
		if (id != other.id) return false

		return true
	}

	override fun hashCode(): Int {
		var result = title.hashCode()
		result = 31 * result + id.hashCode()
		return result
	}


}
