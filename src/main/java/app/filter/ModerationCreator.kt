package app.filter

import android.os.Parcel
import android.os.Parcelable
import ru.zenvavo.client.model.Moderation

/** Reads a [Moderation] as it writes itself: the id, then the label. */
class ModerationCreator : Parcelable.Creator<Moderation> {
    override fun createFromParcel(parcel: Parcel) = Moderation(parcel.readLong(), parcel.readString())

    override fun newArray(size: Int) = arrayOfNulls<Moderation>(size)
}
