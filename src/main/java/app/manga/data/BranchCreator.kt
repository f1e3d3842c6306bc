/*
 * Rebuilds a Branch from a Parcel by reading its fields in a fixed order. The order must match the
 * order the Branch was written in, because a Parcel has no field names and one misplaced read
 * shifts all later ones.
 */
package app.manga.data

import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.ParcelCompat
import ru.zenvavo.client.model.Moderation
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.LibUser

class BranchCreator : Parcelable.Creator<Branch> {
    override fun createFromParcel(source: Parcel): Branch {
        // The optional long is read as a boxed value. Teams become a set, or null when no list was
        // written. The boolean is stored as a byte, where any nonzero value means true.
        return Branch(source.readLong(), source.readLong(), source.readString(), source.readString(),
            source.readValue(Long::class.java.classLoader) as? Long,
            ParcelCompat.readParcelable(source, Moderation::class.java.classLoader, Moderation::class.java),
            source.createTypedArrayList(Team.CREATOR)?.toSet(),
            ParcelCompat.readParcelable(source, LibUser::class.java.classLoader, LibUser::class.java),
            source.readByte() != 0.toByte(), source.readString(), source.readString())
    }

    override fun newArray(size: Int): Array<Branch?> = arrayOfNulls(size)
}
