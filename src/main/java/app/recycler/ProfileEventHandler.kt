package app.recycler

import ru.zenvavo.client.source.SourceType

/** A screen whose content follows the content source the user picked. */
interface ProfileEventHandler {
    /** The user picked another source (null: none); the screen reloads its content. */
    fun onSourceSelected(type: SourceType?)

    /** Whether the screen offers search while it is shown. */
    fun isSearchEnabled(): Boolean = false
}
