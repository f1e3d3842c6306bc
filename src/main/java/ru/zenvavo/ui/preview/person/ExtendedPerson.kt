/*
 * Extends Person with alternative and original names, favourite state, tag pairs and an id array,
 * and redefines value equality over them. equals first defers to Person.equals and then compares
 * its own fields. hashCode folds the same fields into Person's hash, so equal objects hash alike.
 */
package ru.zenvavo.ui.preview.person

import ru.zenvavo.client.model.FavouriteData

class ExtendedPerson(id: Long, name: String, slugUrl: String, cover: String?, model: String, val alternativeName: String?,
                     val originalName: String?, var favourite: FavouriteData? = null, var tags: Array<out Pair<Int, String>>?,
                     val ids: Array<Int>? = null) : Person(id, name, slugUrl, cover, model) {
    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExtendedPerson) return false
        if (!super.equals(other)) return false

        if (alternativeName != other.alternativeName) return false
        if (originalName != other.originalName) return false
        if (favourite != other.favourite) return false
        // Arrays compare by reference with !=, so tags and ids go through contentEquals instead,
        // and a null array only matches a null.
        if (tags != null) {
            if (other.tags == null) return false
            if (!tags!!.contentEquals(other.tags!!)) return false
        } else if (other.tags != null) return false
        if (ids != null) {
            if (other.ids == null) return false
            if (!ids.contentEquals(other.ids)) return false
        } else if (other.ids != null) return false

        return true
    }

    final override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (alternativeName?.hashCode() ?: 0)
        result = 31 * result + (originalName?.hashCode() ?: 0)
        result = 31 * result + (favourite?.hashCode() ?: 0)
        // contentHashCode matches the content comparison in equals, and a null array contributes
        // 0.
        result = 31 * result + (tags?.contentHashCode() ?: 0)
        result = 31 * result + (ids?.contentHashCode() ?: 0)
        return result
    }
}
