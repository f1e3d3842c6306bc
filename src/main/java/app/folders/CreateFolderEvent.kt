/*
 * Wraps a single Folder as a UiEvent; equality follows the folder.
 */
package app.folders

import app.events.UiEvent
import ru.zenvavo.client.model.media.Folder

data class CreateFolderEvent(val folder: Folder) : UiEvent
