/*
 * Pairs a sticky note's text with an optional team and writes them to a Parcel, text first and
 * then team, which is the order StickyInfoCreator must read them in.
 */
package ru.zenvavo.client.model.comment

import commentparcels.StickyInfoCreator
import android.os.Parcel
import android.os.Parcelable
import ru.zenvavo.client.model.team.Team

class StickyInfo(
    val text: String,
    val team: Team?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
        parcel.writeString(text)
        parcel.writeParcelable(team, flags)
    }

    companion object {
        @JvmField
        val CREATOR = StickyInfoCreator()
    }
}
