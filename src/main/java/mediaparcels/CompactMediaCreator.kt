package mediaparcels

import android.os.Parcel
import android.os.Parcelable
import ru.zenvavo.client.model.media.CompactMedia

/**
 * Reads a CompactMedia in the order it is written: Media's fields (status last, which CompactMedia
 * does not take back: it stays slugUrl.hashCode()), then volumes and chapters.
 */
class CompactMediaCreator : Parcelable.Creator<CompactMedia> {

    override fun createFromParcel(parcel: Parcel): CompactMedia {
        val name = parcel.readString().toString()
        val imageUrl = parcel.readString().toString()
        val slugUrl = parcel.readString().toString()
        val rating = parcel.readString().toString()
        val type = parcel.readString().toString()
        val model = parcel.readString().toString()
        val sourceId = parcel.readString().toString()
        val timestamp = parcel.readLong()
        parcel.readInt()
        val volumes = parcel.readInt()
        val chapters = parcel.readInt()
        return CompactMedia(name, imageUrl, slugUrl, rating, type, model, sourceId, timestamp, volumes, chapters)
    }

    override fun newArray(size: Int): Array<CompactMedia?> = arrayOfNulls(size)
}
