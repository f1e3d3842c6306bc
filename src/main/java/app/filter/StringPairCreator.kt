package app.filter

import android.os.Parcel
import android.os.Parcelable
import ru.zenvavo.client.model.StringPair

/** Reads a [StringPair] in the order it writes itself: first (may be null), then second. */
class StringPairCreator : Parcelable.Creator<StringPair> {
    override fun createFromParcel(parcel: Parcel): StringPair =
        StringPair(parcel.readString(), parcel.readString().orEmpty())

    override fun newArray(size: Int): Array<StringPair?> = arrayOfNulls(size)
}
