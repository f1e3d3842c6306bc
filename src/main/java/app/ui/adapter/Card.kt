/*
 * A list entry with a title, an optional subtitle, an image URL and a Parcelable model. It also
 * holds its index within a group of count cards, and CardDragCallback reads both to report moves.
 */
package app.ui.adapter

import android.os.Parcelable

class Card(
    val title: String,
    val subtitle: String? = null,
    val imageUrl: String,
    val model: Parcelable,
    val index: Int = -1,
    val count: Int = -1,
    val checked: Boolean = false
) : CollectionItem {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Card) return false

        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (imageUrl != other.imageUrl) return false
        if (model != other.model) return false
        if (count != other.count) return false
        if (checked != other.checked) return false

        return true
    }

    /**
     * The hash uses the same fields as equals, and a null subtitle adds 0; index is in neither, so
     * cards that differ only by index are equal and hash alike.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + model.hashCode()
        result = 31 * result + count
        result = 31 * result + checked.hashCode()
        return result
    }

}
