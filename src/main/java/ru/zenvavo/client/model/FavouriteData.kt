/*
 * Holds a source's id and type, a subscribed flag and an untyped relation, and writes the id, type
 * and flag to a Parcel for CREATOR to read back.
 */
package ru.zenvavo.client.model

import android.os.Parcel
import android.os.Parcelable
import app.filter.FavouriteDataCreator

data class FavouriteData(
    val sourceId: Long,
    val sourceType: String,
    var isSubscribed: Boolean,
    val relation: Any?,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(sourceId)
        parcel.writeString(sourceType)
        parcel.writeByte(if (isSubscribed) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = FavouriteDataCreator()
    }
}
