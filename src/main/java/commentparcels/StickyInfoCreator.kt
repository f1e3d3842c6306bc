package commentparcels

import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.ParcelCompat
import ru.zenvavo.client.model.comment.StickyInfo
import ru.zenvavo.client.model.team.Team

/** Reads a StickyInfo in the order StickyInfo.writeToParcel writes it: text, then team. */
class StickyInfoCreator : Parcelable.Creator<StickyInfo> {

    override fun createFromParcel(parcel: Parcel): StickyInfo {
        val text = parcel.readString().toString()
        val team = ParcelCompat.readParcelable(parcel, Team::class.java.classLoader, Team::class.java)
        return StickyInfo(text, team)
    }

    override fun newArray(size: Int): Array<StickyInfo?> = arrayOfNulls(size)
}
