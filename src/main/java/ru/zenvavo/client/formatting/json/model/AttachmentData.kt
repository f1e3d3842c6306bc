/*
 * Carries one attachment's names, pixel size and URL and serialises it two ways: toJson builds a
 * JSONObject, and writeToParcel fills a Parcel that CREATOR reads back.
 */
package ru.zenvavo.client.formatting.json.model

import android.os.Parcel
import android.os.Parcelable
import app.attachment2.AttachmentDataCreator
import app.core2.JsonConvertible
import org.json.JSONObject

data class AttachmentData(
    val filename: String? = null,
    val name: String? = null,
    val extension: String? = null,
    var width: Int = 0,
    var height: Int = 0,
    val url: String,
) : Parcelable , JsonConvertible{

    companion object {
        @JvmField
        val CREATOR = AttachmentDataCreator()
    }

    /**
     * Each put returns the same object, so the chain builds one JSONObject; a null filename, name
     * or extension leaves that key out.
     */
    override fun toJson() = JSONObject().put("filename", filename)
        .put("name", name)
        .put("extension", extension)
        .put("width", width)
        .put("height", height)
        .put("url", url)

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(filename)
        parcel.writeString(name)
        parcel.writeString(extension)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(url)
    }
}
