package screens

/** A list screen with a search bar: its view binding and the filter its query goes into. */
interface ListScreen {
    val binding: Any?

    fun filter(): Any
}
