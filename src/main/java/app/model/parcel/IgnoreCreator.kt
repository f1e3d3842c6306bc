/*
 * Rebuilds an Ignore from a Parcel: it reads a nullable Long id, then a status string, and passes
 * them status first, followed by two bytes that become true when nonzero.
 */
package app.model.parcel

import android.os.Parcel
import android.os.Parcelable
import ru.zenvavo.client.model.user.Ignore

class IgnoreCreator : Parcelable.Creator<Ignore> {
    override fun createFromParcel(source: Parcel): Ignore {
        val id = source.readValue(Long::class.java.classLoader) as? Long
        val status = source.readString()
        return Ignore(status, id, source.readByte() != 0.toByte(),
            source.readByte() != 0.toByte())
    }

    override fun newArray(size: Int) = arrayOfNulls<Ignore>(size)
}
