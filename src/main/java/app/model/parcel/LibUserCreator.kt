/*
 * Rebuilds a LibUser from a Parcel as one Long followed by three strings; toString hands the
 * constructor a non-null first string.
 */
package app.model.parcel

import android.os.Parcel
import android.os.Parcelable
import ru.zenvavo.client.model.user.LibUser

class LibUserCreator : Parcelable.Creator<LibUser>{
    override fun createFromParcel(parcel: Parcel) : LibUser{
        return LibUser(parcel.readLong(), parcel.readString().toString(), parcel.readString(), parcel.readString())
    }

    override fun newArray(size: Int): Array<LibUser?>  = arrayOfNulls(size)

}
