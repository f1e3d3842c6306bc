/*
 * Holds a person preview's id, name, slug URL, optional cover and model, and moves it across JSON
 * and Android parcels. The secondary constructor reads a JSONObject, and toJson writes it back
 * with the same keys. writeToParcel fixes the field order that the creator in CREATOR has to read
 * back. equals and hashCode give value semantics over id, name, slugUrl and cover.
 */
package ru.zenvavo.ui.preview.person

import android.os.Parcel
import android.os.Parcelable
import app.core2.JsonConvertible
import app.favourite.PersonParcelCreator
import app.util2.CommonUtils
import org.json.JSONObject

open class Person(
    val id: Long, val name: String, val slugUrl: String, val cover: String?, val model: String
) : JsonConvertible, Parcelable {

    /**
     * getLong and getString throw JSONException when id, name, slugUrl or model is absent; only
     * cover goes through the optional lookup.
     */
    constructor(jsonObject: JSONObject) : this(
        jsonObject.getLong("id"),
        jsonObject.getString("name"),
        jsonObject.getString("slugUrl"),
        CommonUtils.optNonEmptyString("cover", jsonObject),
        jsonObject.getString("model")
    )

    final override fun toJson(): JSONObject {
        return JSONObject().apply {
            put("id", id)
            put("name", name)
            put("slugUrl", slugUrl)
            // JSONObject.put removes the key when given a Kotlin null, so JSONObject.NULL keeps an
            // explicit cover key in the output.
            put("cover", (cover ?: JSONObject.NULL))
            put("model", model)
        }
    }
    final override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Person) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (slugUrl != other.slugUrl) return false
        if (cover != other.cover) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + slugUrl.hashCode()
        result = 31 * result + (cover?.hashCode() ?: 0)
        return result
    }

    /**
     * This field order is the parcel format, and cover goes through writeValue because it may be
     * null.
     */
    final override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(slugUrl)
        parcel.writeValue(cover)
        parcel.writeString(model)
    }

    companion object {
        @JvmField
        val CREATOR: PersonParcelCreator = PersonParcelCreator()
    }
}
