/*
 * Rebuilds a Friendship from a Parcel: a nullable Long id read with readValue, a status string,
 * then three bytes, each becoming true when nonzero.
 */
package app.model.parcel

import android.os.Parcel
import android.os.Parcelable
import ru.zenvavo.client.model.user.Friendship

class FriendshipCreator : Parcelable.Creator<Friendship> {
    override fun createFromParcel(source: Parcel): Friendship {
        val id = source.readValue(Long::class.java.classLoader) as? Long
        val status = source.readString()
        return Friendship(id, status, source.readByte() != 0.toByte(),
            source.readByte() != 0.toByte(), source.readByte() != 0.toByte())
    }

    override fun newArray(size: Int) = arrayOfNulls<Friendship>(size)
}
