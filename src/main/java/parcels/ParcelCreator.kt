package parcels

import android.os.Parcel
import android.os.Parcelable
import ru.zenvavo.client.model.filter.IndependentFilter
import ru.zenvavo.client.model.media.Bookmark
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.VoteData
import ru.zenvavo.client.source.SourceType

/**
 * The creator of the models whose CREATOR names a [kind]: 15 IndependentFilter, 16 Bookmark,
 * 17 Media, 18 VoteData, 19 SourceType. Each reads the fields in the order its class's writeToParcel writes them.
 */
class ParcelCreator<T>(private val kind: Int) : Parcelable.Creator<T> {

    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): T = when (kind) {
        15 -> IndependentFilter(parcel.readString().orEmpty(), parcel.readString().orEmpty(), parcel.readString())
        16 -> Bookmark(parcel.readLong(), parcel.readInt())
        17 -> Media(
            parcel.readString().orEmpty(), parcel.readString().orEmpty(), parcel.readString().orEmpty(),
            parcel.readString().orEmpty(), parcel.readString().orEmpty(), parcel.readString().orEmpty(),
            parcel.readString().orEmpty(), parcel.readLong(), parcel.readInt()
        )
        // The vote of the user follows a 0 (none) or 1 (present) marker.
        18 -> VoteData(parcel.readInt(), parcel.readInt(), if (parcel.readInt() == 0) null else parcel.readInt())
        // Written as the constant's name.
        19 -> SourceType.valueOf(parcel.readString()!!)
        else -> throw IllegalArgumentException("no parcel creator of kind $kind")
    } as T

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> = when (kind) {
        15 -> arrayOfNulls<IndependentFilter>(size)
        16 -> arrayOfNulls<Bookmark>(size)
        17 -> arrayOfNulls<Media>(size)
        18 -> arrayOfNulls<VoteData>(size)
        19 -> arrayOfNulls<SourceType>(size)
        else -> throw IllegalArgumentException("no parcel creator of kind $kind")
    } as Array<T?>
}
