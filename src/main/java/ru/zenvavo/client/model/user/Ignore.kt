package ru.zenvavo.client.model.user

import android.os.Parcel
import android.os.Parcelable
import app.model.parcel.IgnoreCreator

/**
 * An ignore-list entry for one user: its note ([status]), its id, whether we ignore the user
 * and whether the user blocks us.
 */
data class Ignore(
    var status: String?,
    var id: Long?,
    var isIgnored: Boolean,
    var isBlocked: Boolean,
) : Parcelable {

    override fun describeContents(): Int = 0

    /** Written as IgnoreCreator reads it: id, status, then the two flags as bytes. */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(status)
        parcel.writeByte(if (isIgnored) 1 else 0)
        parcel.writeByte(if (isBlocked) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Ignore> = IgnoreCreator()
    }
}
