/*
 * Rebuilds a PointInfo from a Parcel as two nullable strings then three ints; a Parcel holds no
 * field names, so a changed read order silently shifts values.
 */
package app.model.parcel

import android.os.Parcel
import android.os.Parcelable
import ru.zenvavo.client.model.user.PointInfo

class PointInfoCreator : Parcelable.Creator<PointInfo> {
    override fun createFromParcel(source: Parcel): PointInfo {
        val icon = source.readString()
        val color = source.readString()
        val achieveCount = source.readInt()
        val fullPoints = source.readInt()
        val points = source.readInt()
        // Reads icon, color, then three ints, in the order PointInfo writes them.
        return PointInfo(icon, color, achieveCount, fullPoints, points)
    }

    /**
     * Returns an array of size nulls, as the Parcelable contract expects.
     */
    override fun newArray(size: Int) = arrayOfNulls<PointInfo>(size)
}
