/*
 * Rebuilds a Folder from a Parcel by reading its fields in a fixed order, which must match the
 * order they were written: an int, a string, an int, two booleans stored as bytes, two ints, then
 * an Int array that becomes null if the value read is not an array.
 */
package media.parcel

import android.os.Parcel
import android.os.Parcelable

import ru.zenvavo.client.model.media.Folder

class FolderCreator : Parcelable.Creator<Folder> {

    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel) = Folder(
        parcel.readInt(),
        parcel.readString().toString(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readValue(Array<Any>::class.java.classLoader) as? Array<Int>,
    )


    override fun newArray(size: Int) = arrayOfNulls<Folder?>(size)
}
