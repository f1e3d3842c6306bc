package report

import android.os.Parcel
import android.os.Parcelable

/**
 * What the report dialog reports (written from BookReaderActivity, which hands it under "args"):
 * the [reportableType] with id [targetId], under the report types' namespace [type], of the title
 * [mediaId]. Its API model is the plural of [reportableType] ("chapters"), as the manga reader
 * passes it.
 */
class ReportArgs(val targetId: Long, val reportableType: String, val type: String, val mediaId: Long) : Parcelable {
    val model: String get() = reportableType + "s"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(targetId)
        dest.writeString(reportableType)
        dest.writeString(type)
        dest.writeLong(mediaId)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ReportArgs> {
        override fun createFromParcel(source: Parcel) =
            ReportArgs(source.readLong(), source.readString()!!, source.readString()!!, source.readLong())

        override fun newArray(size: Int) = arrayOfNulls<ReportArgs>(size)
    }
}
