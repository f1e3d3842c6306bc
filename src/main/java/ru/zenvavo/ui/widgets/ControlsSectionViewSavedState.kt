/*
 * Carries a selected index along with a view's saved state, writing it to the parcel after the
 * base state.
 */
package ru.zenvavo.ui.widgets

import app.ui.actions2.SavedStateCreator
import android.os.Parcel
import android.os.Parcelable
import android.view.View

class ControlsSectionViewSavedState : View.BaseSavedState {
    var selectedIndex: Int = 0

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeInt(this.selectedIndex)
    }

    constructor(superState: Parcelable?) : super(superState)
    constructor(`in`: Parcel) : super(`in`)

    companion object {
        // @JvmField exposes CREATOR as a static field, which is where Android looks up a
        // Parcelable's creator.
        @JvmField
        val CREATOR = SavedStateCreator()
    }
}
