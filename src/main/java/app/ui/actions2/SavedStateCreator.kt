/*
 * Rebuilds ControlsSectionViewSavedState from a parcel: the constructor reads the base state, then
 * the selected index is read as the next int.
 */
package app.ui.actions2

import android.os.Parcel
import android.os.Parcelable
import ru.zenvavo.ui.widgets.ControlsSectionViewSavedState as SavedState

class SavedStateCreator : Parcelable.Creator<SavedState> {

    override fun createFromParcel(parcel: Parcel): SavedState {
        val savedState = SavedState(parcel)
        savedState.selectedIndex = parcel.readInt()
        return savedState
    }

    override fun newArray(size: Int): Array<SavedState?> {
        return arrayOfNulls(size)
    }
}
