/*
 * Rebuilds AttachmentData objects from a Parcel and creates the typed arrays that Android's
 * Parcelable machinery asks for.
 */
package app.attachment2

import android.os.Parcel
import android.os.Parcelable
import ru.zenvavo.client.formatting.json.model.AttachmentData

class AttachmentDataCreator : Parcelable.Creator<AttachmentData?> {
    /**
     * Fields are read strictly in the order they were written: three strings, two ints, then one
     * more string. Reordering any read shifts every read after it.
     */
    override fun createFromParcel(parcel: Parcel): AttachmentData {
        return AttachmentData(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString().toString()
        )
    }

    /**
     * Every slot starts as null, and the caller fills them in.
     */
    override fun newArray(size: Int): Array<AttachmentData?> {
        var arrayOfNulls: Array<AttachmentData?> = arrayOfNulls(size)
        return arrayOfNulls
    }
}
