package ru.zenvavo.client.model.team

import android.os.Parcel
import android.os.Parcelable
import app.core2.JsonConvertible
import app.util2.CommonUtils
import org.json.JSONObject

/** A translation team: id, slug for its page, name and cover image. Teams sort by name. */
open class Team(
    val id: Long,
    val slugUrl: String,
    val name: String,
    val cover: String?,
) : Parcelable, Comparable<Team>, JsonConvertible {

    /** A team as toJson stores it; the layout is the same in every schema [version]. */
    constructor(json: JSONObject, @Suppress("UNUSED_PARAMETER") version: Int) : this(
        json.getLong("id"),
        json.getString("slugUrl"),
        json.getString("name"),
        CommonUtils.optNonEmptyString("cover", json)
    )

    /** JSONObject.NULL keeps the cover key present when there is no cover. */
    override fun toJson(): JSONObject = JSONObject()
        .put("id", id)
        .put("slugUrl", slugUrl)
        .put("name", name)
        .put("cover", cover ?: JSONObject.NULL)

    override fun compareTo(other: Team): Int = name.compareTo(other.name)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Team) return false
        return id == other.id && slugUrl == other.slugUrl && name == other.name && cover == other.cover
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + slugUrl.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (cover?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int = 0

    /** Written as id, slugUrl, name, cover; CREATOR reads them back in that order. */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(slugUrl)
        parcel.writeString(name)
        parcel.writeString(cover)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Team> {
            override fun createFromParcel(parcel: Parcel) =
                Team(parcel.readLong(), parcel.readString().orEmpty(), parcel.readString().orEmpty(), parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<Team>(size)
        }
    }
}
