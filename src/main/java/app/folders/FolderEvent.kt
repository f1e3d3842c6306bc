/*
 * A UI event that carries one Folder to whatever handles UiEvent values.
 */
package app.folders

import ru.zenvavo.client.model.media.Folder
import app.events.UiEvent

internal data class FolderEvent(
    val folder: Folder
) : UiEvent
