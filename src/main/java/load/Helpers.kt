package load

/** Argument checks and the names shown in their messages. */
object Helpers {

    /** Throws NullPointerException naming [name] when [value] is null. */
    fun checkNotNull(value: Any?, name: String) {
        if (value == null) throw NullPointerException("$name must not be null")
    }

    fun nameOf(value: Any?): String = value.toString()
}
