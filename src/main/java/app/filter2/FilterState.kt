/*
 * A filter state carrying optional integer values, an optional label and an enabled flag. The
 * values array is compared and hashed by its contents, not by reference. Two states holding
 * different arrays with the same numbers are equal. A null array equals only a null array.
 */
package app.filter2

class FilterState(
	title: String,
	id: String,
	val values: Array<Int>? = null,
	val label: String? = null,
	val enabled: Boolean = false
) : Filter(title, id) {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false
		if (!super.equals(other)) return false

		other as FilterState

		if (values != null) {
			if (other.values == null) return false
			if (!values.contentEquals(other.values)) return false
		} else if (other.values != null) return false

		if (label != other.label) return false
		if (enabled != other.enabled) return false

		return true
	}

	override fun hashCode(): Int {
		var result = super.hashCode()
		result = 31 * result + (values?.contentHashCode() ?: 0)
		result = 31 * result + (label?.hashCode() ?: 0)
		// 1231 and 1237 are the hash codes Java's Boolean uses for true and false.
		result = 31 * result + if (enabled) 1231 else 1237
		return result
	}
}
