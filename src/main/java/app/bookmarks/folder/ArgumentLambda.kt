/*
 * Supplies, per index, a value taken from a FolderPickerFragment. Index 0 gives the "bookmark"
 * argument, 1 gives its parent fragment if that is a FolderActionListener and null otherwise, 2
 * gives the "media" argument, and any other index gives the "status" int.
 */
package app.bookmarks.folder

import kotlin.jvm.internal.Lambda
import ru.zenvavo.client.model.media.Bookmark
import ru.zenvavo.client.model.media.Media
import app.util4.ViewUtils.Companion.getParcelableCompat

class ArgumentLambda(
    @JvmField val owner: FolderPickerFragment,
    @JvmField val index: Int,
) : Lambda<Any?>(0), Function0<Any?> {
    override operator fun invoke(): Any? {
        // A missing "status" key reads as -1.
        when (index) {
            0 -> return getParcelableCompat(owner.requireArguments(), "bookmark", Bookmark::class.java) as Bookmark?
            1 -> return owner.parentFragment as? FolderActionListener
            2 -> return getParcelableCompat(owner.requireArguments(), "media", Media::class.java) as Media?
            else -> return owner.requireArguments().getInt("status", -1)
        }
    }
}
