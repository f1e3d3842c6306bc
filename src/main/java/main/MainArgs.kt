package main

import android.os.Parcel
import android.os.Parcelable

/** The "args" extra a caller may start the main screen with; it carries no values of its own. */
class MainArgs : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MainArgs> {
            override fun createFromParcel(source: Parcel) = MainArgs()
            override fun newArray(size: Int) = arrayOfNulls<MainArgs>(size)
        }
    }
}
