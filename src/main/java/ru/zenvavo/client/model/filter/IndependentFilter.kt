package ru.zenvavo.client.model.filter

import parcels.ParcelCreator
import android.os.Parcel
import android.os.Parcelable
import app.core2.JsonConvertible
import app.filter2.Filter
import app.util2.CommonUtils
import org.json.JSONObject

data class IndependentFilter(
    override val title: String,
    override val id: String,
    val tag: String?
) : Filter(title, id), Parcelable, JsonConvertible {

    /**
     * Title-only filter with an empty id and no tag.
     */
    constructor(title: String) : this(title, id = "", tag = null)

    /** The kind of filter, as a chip of the title page's info rows reads it ("status"...): its [tag]. */
    val type: String?
        get() = tag

    /** What a chip filters the catalog by, as the title page's info rows read it: its [id] (empty: not a filter). */
    val value: String
        get() = id

    /**
     * Schema versions below 1 store the tag under key "b". Later versions use "tag", which is what
     * toJson writes, so reparsing its output needs schemaVersion of at least 1.
     */
    constructor(
        jsonObject: JSONObject,
        schemaVersion: Int
    ) : this(
        title = jsonObject.getString("title"),
        id = jsonObject.getString("id"),
        tag = CommonUtils.optNonEmptyString(if (schemaVersion < 1) "b" else "tag", jsonObject)
    )

    /**
     * A null tag is written as JSONObject.NULL, so the "tag" key is always present.
     */
    override fun toJson() = JSONObject()
        .put("title", title)
        .put("id", id)
        .put("tag", tag ?: JSONObject.NULL)

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IndependentFilter) return false
        if (!super.equals(other)) return false
        if (title != other.title) return false
        if (id != other.id) return false
        return tag == other.tag
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (tag?.hashCode() ?: 0)
        return result
    }

    /**
     * Writes title, id, tag. The creator must read them in the same order. writeString accepts a
     * null tag.
     */
    override fun writeToParcel(
        out: Parcel,
        flags: Int
    ) {
        out.writeString(title)
        out.writeString(id)
        out.writeString(tag)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IndependentFilter> = ParcelCreator(15)
    }
}
