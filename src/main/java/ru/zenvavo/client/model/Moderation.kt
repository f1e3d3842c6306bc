/*
 * Pairs a moderation id with an optional label and parcels both in that order; a null label is
 * written as a null string.
 */
package ru.zenvavo.client.model

import android.os.Parcel
import android.os.Parcelable
import app.filter.ModerationCreator

data class Moderation(val id: Long, val label: String?) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(label)
    }

    companion object {
        @JvmField
        val CREATOR = ModerationCreator()
    }
}
