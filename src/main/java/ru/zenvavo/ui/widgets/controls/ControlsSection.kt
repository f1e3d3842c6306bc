/*
 * A section of controls (title or title resource, expanded flag, optional MenuItem list) that
 * writes itself to a Parcel.
 */
package ru.zenvavo.ui.widgets.controls

import android.os.Parcel
import android.os.Parcelable
import ui.controls.parcel.ControlsSectionCreator

class ControlsSection(
  val title: String?,
  val expanded: Boolean,
  val items: ArrayList<MenuItem>?,
  val titleRes: Int?,
  val subtitleRes: Int? = null,
  val iconRes: Int? = null
) : Parcelable {

  override fun describeContents(): Int = 0
  /**
   * Fields go out in a fixed order, and the nullable Ints use writeValue so that null stays
   * distinct from zero.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(title)
    parcel.writeByte(if (expanded) 1 else 0)
    parcel.writeTypedList(items)
    parcel.writeValue(titleRes)
    parcel.writeValue(subtitleRes)
    parcel.writeValue(iconRes)
  }

  companion object {
    @JvmField
    val CREATOR = ControlsSectionCreator()
  }
}
