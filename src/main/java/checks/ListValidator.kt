package checks

/** Tells whether a list is acceptable. */
interface ListValidator {
    fun isValid(list: List<*>?): Boolean
}
