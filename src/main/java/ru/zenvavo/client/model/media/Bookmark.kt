/*
 * Links an id to an integer status. The data class supplies equality, toJson writes the keys id
 * and status, and the Parcel gets the id as a long followed by the status as an int.
 */
package ru.zenvavo.client.model.media

import parcels.ParcelCreator
import android.os.Parcel
import android.os.Parcelable
import app.core2.JsonConvertible
import org.json.JSONObject

data class Bookmark(
    val id: Long,
    val status: Int
) : Parcelable, JsonConvertible {

    override fun toJson() = JSONObject()
        .put("id", id)
        .put("status", status)

    override fun describeContents() = 0

    override fun writeToParcel(
        out: Parcel,
        flags: Int
    ) {
        out.writeLong(id)
        out.writeInt(status)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Bookmark> = ParcelCreator(16)
    }
}
