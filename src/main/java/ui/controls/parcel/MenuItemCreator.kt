/*
 * Rebuilds a MenuItem from a Parcel by reading ten values in a fixed order that must match the
 * writer: a string, nullable Ints and Strings via readValue, two plain ints, an ItemType ordinal
 * and a byte flag.
 */
package ui.controls.parcel

import android.os.Parcel
import android.os.Parcelable
import app.ui.actions2.ItemType
import ru.zenvavo.ui.widgets.controls.MenuItem

class MenuItemCreator : Parcelable.Creator<MenuItem> {
    override fun createFromParcel(parcel: Parcel): MenuItem {
        // A null first string becomes the text "null", an out-of-range ordinal gives a null
        // ItemType, and only a byte of exactly 1 reads as true.
        return MenuItem(
            "${parcel.readString()}",
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(String::class.java.classLoader) as? String,
            parcel.readValue(String::class.java.classLoader) as? String,
            parcel.readInt(),
            parcel.readInt(),
            ItemType.values().getOrNull(parcel.readInt()) as ItemType?,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readByte().toInt() == 1
        )
    }

    override fun newArray(size: Int): Array<MenuItem?> = arrayOfNulls(size)
}
