/*
 * Pairs a numeric toast type with a message as a UiEvent and parcels the type's name, then the
 * message.
 */
package ru.zenvavo.client.model

import android.os.Parcel
import android.os.Parcelable
import app.filter.ToastCreator
import app.events.UiEvent
import kotlin.jvm.internal.Intrinsics

class Toast(
    val type: Int,
    val message: String,
) : Parcelable, UiEvent {

    init {
        Intrinsics.checkNotNullParameter(type, "type")
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only types 1 to 4 map to a name, e.g. 3 writes "ERROR"; any other value throws while
        // parcelling.
        parcel.writeString(when (type) {
            1 -> "SILENT"
            2 -> "INFO"
            3 -> "ERROR"
            4 -> "SUCCESS"
            else -> throw NullPointerException()
        })
        parcel.writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR = ToastCreator()
    }
}
