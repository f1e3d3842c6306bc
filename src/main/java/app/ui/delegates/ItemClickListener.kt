/*
 * Handles clicks on list rows. It reads the holder's item when the click happens, casts it to the
 * class its type expects and passes the payload to the matching LibraryView method. Because the
 * item is read at click time, a holder rebound to another row reports its current item.
 */
package app.ui.delegates

import android.view.View
import delegates.DelegateViewHolder
import app.errors.LibraryView
import catalog.model.MediaItem2
import catalog.model.PersonItem
import catalog.model.TeamItem
import catalog.model.UserItem

class ItemClickListener(
    private val callback: LibraryView,
    private val binding: DelegateViewHolder,
    private val type: Int
): View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            // Type 0 passes the media together with its folder's id, or null when the media has no
            // folder.
            0 -> {
                val item = binding.item as MediaItem2
                val media = item.media
                val folder = media.folder
                callback.showMedia(media, folder?.id)
            }
            // Types 1 to 3 behave the same way, and each expects a PersonItem.
            1 -> callback.showPerson((binding.item as PersonItem).person)
            2 -> callback.showPerson((binding.item as PersonItem).person)
            3 -> callback.showPerson((binding.item as PersonItem).person)
            4 -> callback.showTeam((binding.item as TeamItem).team)
            else -> callback.showUser((binding.item as UserItem).user)
        }
    }
}
