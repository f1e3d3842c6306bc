/*
 * Handles clicks on the favourites screen with one listener class: kind 0 switches the fragment
 * into search mode, and any other kind shows a warning toast built from a formatted string.
 */
package app.favorites.ui

import android.view.View
import app.media.util.MediaUtils
import ru.zenvavo.client.model.Toast
import app.filter.ToastCreator

class ArticleActionListener(private val fragment: FavouritesFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                fragment.setSearchMode(true)
            }
            else -> {
                val message = fragment.getString(2131951701, "Избранное")
                val toast = ToastCreator.makeWarning(message)
                // 6 marks the defaulted arguments
                MediaUtils.showToast(fragment, toast, 0f, 6)
            }
        }
    }
}
