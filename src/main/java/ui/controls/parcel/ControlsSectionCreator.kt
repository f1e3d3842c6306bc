/*
 * Rebuilds a ControlsSection from a Parcel by reading a string, a byte flag, a MenuItem list via
 * MenuItem.CREATOR and three nullable Ints, in an order that must match how the section is
 * written.
 */
package ui.controls.parcel

import android.os.Parcel
import android.os.Parcelable
import ru.zenvavo.ui.widgets.controls.ControlsSection
import ru.zenvavo.ui.widgets.controls.MenuItem

class ControlsSectionCreator : Parcelable.Creator<ControlsSection> {
    override fun createFromParcel(source: Parcel): ControlsSection {
        // Any non-zero byte reads as true.
        return ControlsSection(
            source.readString(),
            source.readByte().toInt() != 0,
            source.createTypedArrayList(MenuItem.CREATOR),
            source.readValue(Int::class.java.classLoader) as? Int,
            source.readValue(Int::class.java.classLoader) as? Int,
            source.readValue(Int::class.java.classLoader) as? Int
        )
    }

    override fun newArray(size: Int): Array<ControlsSection?> = arrayOfNulls(size)
}
