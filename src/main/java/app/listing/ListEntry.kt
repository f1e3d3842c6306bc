package app.listing

/** A row of a comment list: whether it spans the list's width, how deep it stands, its view key and its id. */
interface ListEntry {
    fun isFullSpan(): Boolean

    fun indent(): Int

    fun viewKey(): Int

    fun getId(): Long
}
