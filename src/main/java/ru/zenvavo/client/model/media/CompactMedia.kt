/*
 * Extends Media with volume and chapter counts. The counts don't take part in equals or hashCode,
 * which come from Media and compare only the base fields.
 */
package ru.zenvavo.client.model.media

import android.os.Parcel
import android.os.Parcelable
import mediaparcels.CompactMediaCreator

class CompactMedia(
    name: String,
    imageUrl: String,
    slugUrl: String,
    rating: String,
    type: String,
    model: String,
    sourceId: String,
    timestamp: Long,
    val volumes: Int,
    val chapters: Int
) : Media(name, imageUrl, slugUrl, rating, type, model, sourceId, timestamp), Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
        // Base fields go first, so CompactMediaCreator must read Media's nine values before the
        // two counts.
        super.writeToParcel(parcel, flags)
        parcel.writeInt(volumes)
        parcel.writeInt(chapters)
    }

    companion object {
        @JvmField
        val CREATOR = CompactMediaCreator()
    }
}
