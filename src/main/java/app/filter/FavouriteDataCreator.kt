package app.filter

import android.os.Parcel
import android.os.Parcelable
import ru.zenvavo.client.model.FavouriteData

/** Reads a [FavouriteData] in the order it writes itself; relation is not parceled and comes back null. */
class FavouriteDataCreator : Parcelable.Creator<FavouriteData> {
    override fun createFromParcel(parcel: Parcel): FavouriteData =
        FavouriteData(parcel.readLong(), parcel.readString().orEmpty(), parcel.readByte() != 0.toByte(), null)

    override fun newArray(size: Int): Array<FavouriteData?> = arrayOfNulls(size)
}
