/*
 * Holds two strings, the first optional, parcels them in order and prints them as "[first,
 * second]".
 */
package ru.zenvavo.client.model

import android.os.Parcel
import android.os.Parcelable
import app.filter.StringPairCreator

/**
 * Not a data class, so equals and hashCode compare identity, not contents.
 */
class StringPair(val first: String?, val second: String) : Parcelable {

    override fun describeContents() = 0

    override fun toString(): String = "[$first, $second]"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(first)
        parcel.writeString(second)
    }

    companion object {
        @JvmField
        val CREATOR = StringPairCreator()
    }
}
