/*
 * Models a collection's counts, rating, flags, timestamp and optional vote, and parcels every
 * field in declaration order for CREATOR to read back. equals and hashCode are written by hand
 * over the same twelve properties, so equal collections hash alike, and ExtendedCollection builds
 * on both.
 */
package ru.zenvavo.client.model.collection

import android.os.Parcel
import android.os.Parcelable
import collection.CollectionCreator
import ru.zenvavo.client.model.media.VoteData

open class Collection(
    val id: Long,
    val name: String,
    val itemCount: Int,
    val description: String?,
    var rating: Int,
    val likeCount: Int,
    val commentCount: Int,
    val updatedAt: Long,
    val isPrivate: Boolean,
    val isFavourite: Boolean,
    val isSubscribed: Boolean,
    var vote: VoteData?,
) : Parcelable {

    /** [vote] under the name the collection page's vote callback sets. */
    var votes: VoteData?
        get() = vote
        set(value) { vote = value }

    final override fun describeContents() = 0

    final override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeInt(itemCount)
        parcel.writeString(description)
        parcel.writeInt(rating)
        parcel.writeInt(likeCount)
        parcel.writeInt(commentCount)
        parcel.writeLong(updatedAt)
        // Booleans go out as one byte each, 1 for true and 0 for false.
        parcel.writeByte(if (isPrivate) 1 else 0)
        parcel.writeByte(if (isFavourite) 1 else 0)
        parcel.writeByte(if (isSubscribed) 1 else 0)
        // writeParcelable records the vote's class along with its contents and writes a null
        // marker when vote is null.
        parcel.writeParcelable(vote, flags)
    }

    /**
     * Compares all twelve properties, including the mutable rating and vote, so editing either
     * changes equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Collection) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (itemCount != other.itemCount) return false
        if (description != other.description) return false
        if (rating != other.rating) return false
        if (likeCount != other.likeCount) return false
        if (commentCount != other.commentCount) return false
        if (updatedAt != other.updatedAt) return false
        if (isPrivate != other.isPrivate) return false
        if (isFavourite != other.isFavourite) return false
        if (isSubscribed != other.isSubscribed) return false
        if (vote != other.vote) return false

        return true
    }

    /**
     * Folds each property in with multiplier 31, with nulls counting as 0; e.g. id 5 hashes to 5,
     * and a name hashing to 2 makes the next result 31*5+2 = 157. Changing rating or vote after
     * storing the object in a hash set or map changes its hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + itemCount
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + rating
        result = 31 * result + likeCount
        result = 31 * result + commentCount
        result = 31 * result + updatedAt.hashCode()
        result = 31 * result + isPrivate.hashCode()
        result = 31 * result + isFavourite.hashCode()
        result = 31 * result + isSubscribed.hashCode()
        result = 31 * result + (vote?.hashCode() ?: 0)
        return result
    }

    companion object {
        @JvmField
        val CREATOR = CollectionCreator()
    }
}
