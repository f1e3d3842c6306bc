/*
 * Immutable holder for a user's points standing: a nullable rank and total as strings, plus three
 * integer level values, made Parcelable so it can travel between Android components.
 */
package ru.zenvavo.client.model.user

import android.os.Parcel
import android.os.Parcelable
import app.model.parcel.PointInfoCreator

data class PointInfo(
    val top: String?,
    val totalPoints: String?,
    val level: Int,
    val maxLevelPoints: Int,
    val currentLevelPoints: Int,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes two nullable strings, then three ints, in declaration order, so any reader of this
     * parcel has to consume them in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(top)
        parcel.writeString(totalPoints)
        parcel.writeInt(level)
        parcel.writeInt(maxLevelPoints)
        parcel.writeInt(currentLevelPoints)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PointInfo> = PointInfoCreator()
    }
}
