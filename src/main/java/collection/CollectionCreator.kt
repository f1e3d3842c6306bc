/*
 * Rebuilds a Collection for Android's Parcelable mechanism; createFromParcel reads twelve values
 * strictly in sequence, and newArray sizes the typed arrays.
 */
package collection

import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.ParcelCompat
import ru.zenvavo.client.model.collection.Collection
import ru.zenvavo.client.model.media.VoteData

/** Reads a [Collection] back in the order Collection.writeToParcel writes it. */
class CollectionCreator : Parcelable.Creator<Collection> {

    /**
     * A null second string becomes empty; each boolean travels as a byte, nonzero meaning true;
     * VoteData is read last, possibly null, with its own class loader.
     */
    override fun createFromParcel(parcel: Parcel): Collection = Collection(
        parcel.readLong(),
        parcel.readString().orEmpty(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        ParcelCompat.readParcelable(parcel, VoteData::class.java.classLoader, VoteData::class.java)
    )

    /**
     * Every slot starts null.
     */
    override fun newArray(size: Int): Array<Collection?> = arrayOfNulls(size)
}
