package main

import android.os.Parcel
import android.os.Parcelable

/**
 * The "args" extra a caller may start the main screen with (MainActivity reads it; the update
 * check screen hands it on): [isAuth], whether the start follows a sign-in.
 */
class MainActivityArgs(val isAuth: Boolean) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isAuth) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MainActivityArgs> {
            override fun createFromParcel(source: Parcel) = MainActivityArgs(source.readInt() != 0)
            override fun newArray(size: Int) = arrayOfNulls<MainActivityArgs>(size)
        }
    }
}
