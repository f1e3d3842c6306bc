package ru.zenvavo.client.model.user

import android.os.Parcel
import android.os.Parcelable
import app.model.parcel.FriendshipCreator

/**
 * Friendship state with one user: the friend request is awaiting our confirmation
 * ([isRequestReceived]), we are friends, or our request is pending ([isRequestSent]).
 */
data class Friendship(
    val userId: Long?,
    val comment: String?,
    val isRequestReceived: Boolean,
    val isFriend: Boolean,
    val isRequestSent: Boolean,
) : Parcelable {

    override fun describeContents(): Int = 0

    /** Written as FriendshipCreator reads it: id, comment, then the three flags as bytes. */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(userId)
        parcel.writeString(comment)
        parcel.writeByte(if (isRequestReceived) 1 else 0)
        parcel.writeByte(if (isFriend) 1 else 0)
        parcel.writeByte(if (isRequestSent) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Friendship> = FriendshipCreator()
    }
}
