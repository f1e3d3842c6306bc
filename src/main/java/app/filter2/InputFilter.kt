/*
 * A numeric input filter whose hint also serves as its id. Bounds are compared with Number.equals,
 * which also checks the boxed type, so an Int bound of 1 does not equal a Long bound of 1. A null
 * bound equals only a null bound and hashes as 0.
 */
package app.filter2

class InputFilter(
	title: String,
	val hint: String,
	val minValue: Number?,
	val maxValue: Number?,
	val inputType: ChapterSortMode
) : Filter(title, hint) {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false
		if (!super.equals(other)) return false

		other as InputFilter

		if (hint != other.hint) return false
		if (minValue != other.minValue) return false
		if (maxValue != other.maxValue) return false
		if (inputType != other.inputType) return false

		return true
	}

	override fun hashCode(): Int {
		var result = super.hashCode()
		result = 31 * result + hint.hashCode()
		result = 31 * result + (minValue?.hashCode() ?: 0)
		result = 31 * result + (maxValue?.hashCode() ?: 0)
		result = 31 * result + inputType.hashCode()
		return result
	}


}
