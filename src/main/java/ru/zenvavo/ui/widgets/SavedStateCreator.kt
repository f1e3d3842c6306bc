package ru.zenvavo.ui.widgets

import android.os.Parcel
import android.os.Parcelable

/**
 * Creator of ThreeStateCheckbox.SavedState: the tri-state value is read after the superclass
 * state, the order writeToParcel uses.
 */
class SavedStateCreator : Parcelable.Creator<ThreeStateCheckbox.SavedState> {

    override fun createFromParcel(parcel: Parcel): ThreeStateCheckbox.SavedState {
        val savedState = ThreeStateCheckbox.SavedState(parcel)
        savedState.state = parcel.readInt()
        return savedState
    }

    override fun newArray(size: Int): Array<ThreeStateCheckbox.SavedState?> = arrayOfNulls(size)
}
