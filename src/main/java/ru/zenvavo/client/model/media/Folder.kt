/*
 * Describes a media folder with display state (order, expanded), flags and an optional array of
 * member ids, and gives it value equality and Parcel support. equals and hashCode cover all eight
 * fields and treat the id array by content. Two folders holding equal ids in equal order therefore
 * match even when the arrays are different objects.
 */
package ru.zenvavo.client.model.media

import android.os.Parcel
import android.os.Parcelable
import media.parcel.FolderCreator

class Folder(
    val id: Int,
    val name: String,
    var order: Int,
    var expanded: Boolean,
    val system: Boolean,
    val mediaCount: Int,
    val level: Int,
    val mediaIds: Array<Int>?
) : Parcelable {

    override fun describeContents() = 0

    /**
     * order and expanded are vars, so reordering or expanding a folder changes its equality and
     * its hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        other as Folder
        if (id != other.id) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (order != other.order) {
            return false
        }
        if (expanded != other.expanded) {
            return false
        }
        if (system != other.system) {
            return false
        }
        if (mediaCount != other.mediaCount) {
            return false
        }
        if (level != other.level) {
            return false
        }
        // contentEquals compares element by element; two null arrays are equal, and null against
        // an array is unequal.
        return mediaIds.contentEquals(other.mediaIds)
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + order
        result = 31 * result + expanded.hashCode()
        result = 31 * result + system.hashCode()
        result = 31 * result + mediaCount
        result = 31 * result + level
        result = 31 * result + (mediaIds?.contentHashCode() ?: 0)
        return result
    }

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(order)
        // Each Boolean travels as one byte, 1 for true and 0 for false.
        parcel.writeByte((if (expanded) 1 else 0).toByte())
        parcel.writeByte((if (system) 1 else 0).toByte())
        parcel.writeInt(mediaCount)
        parcel.writeInt(level)
        mediaIds?.let {
            parcel.writeValue(it)
        } ?: parcel.writeValue(null)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Folder> = FolderCreator()
    }
}
