/*
 * Event carrying a folder and its position, with a readable toString.
 */
package app.folders

import app.events.UiEvent
import ru.zenvavo.client.model.media.Folder

data class ChangeFolderEvent(val folder: Folder, val pos: Int) : UiEvent {

    override fun toString(): String {
        return "ChangeFolderEvent(folder=$folder, pos=$pos)"
    }
}
