/*
 * Rebuilds Person values from a Parcel for Android's Parcelable mechanism.
 */
package app.favourite

import android.os.Parcel
import android.os.Parcelable
import ru.zenvavo.ui.preview.person.Person

class PersonParcelCreator : Parcelable.Creator<Person> {

    override fun createFromParcel(parcel: Parcel): Person {

        // Reads must follow the write order: long, two strings, nullable value, string; a null
        // plain string becomes "null" through toString().
        return Person(
            parcel.readLong(),
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readValue(String::class.java.classLoader) as? String,
            parcel.readString().toString()
        )

    }

    override fun newArray(size: Int): Array<Person?> {
        return arrayOfNulls(size)
    }

}
