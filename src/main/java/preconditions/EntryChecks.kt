package preconditions

/**
 * Checks on the entries of a map before it is built.
 */
object EntryChecks {

    /** Throws NullPointerException, naming the entry, when [key] or [value] is null. */
    @JvmStatic
    fun checkEntryNotNull(key: Any?, value: Any?) {
        if (key == null) {
            throw NullPointerException("null key in entry: null=$value")
        }
        if (value == null) {
            throw NullPointerException("null value in entry: $key=null")
        }
    }
}
