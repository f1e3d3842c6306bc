/*
 * One read-only entry in a section's menu: a required title plus an optional image, subtitle,
 * sizes, type, colours and an enabled flag. It is written to a Parcel field by field and compared
 * by value, so two entries whose fields all match are equal and hash alike.
 */
package ru.zenvavo.ui.widgets.controls

import app.ui.actions2.ItemType
import android.os.Parcel
import android.os.Parcelable
import ui.controls.parcel.MenuItemCreator

class MenuItem(
  val title: String,
  val imageRes: Int? = null,
  val imageUrl: String? = null,
  val subtitle: String? = null,
  val height: Int = -1,
  val iconSize: Int = -1,
  val type: ItemType? = null,
  val color: Int? = null,
  val subtitleColor: Int? = null,
  val enabled: Boolean = true
) : Parcelable {

  /** The form the collection page's menu builds its entries with: the icon under iconRes. */
  constructor(title: String, iconRes: Int, color: Int? = null) : this(title, imageRes = iconRes, color = color)

  override fun describeContents(): Int = 0
  /**
   * The order of these writes is the wire format, so a reader must consume the same sequence.
   * height and iconSize always go out as plain ints, with -1 as their default.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(title)
    parcel.writeValue(imageRes)
    parcel.writeValue(imageUrl)
    parcel.writeValue(subtitle)
    parcel.writeInt(height)
    parcel.writeInt(iconSize)
    // type is written as its enum ordinal, or -1 for null, so reordering the ItemType constants
    // changes what a stored ordinal means.
    parcel.writeInt(type?.ordinal ?: -1)
    parcel.writeValue(color)
    parcel.writeValue(subtitleColor)
    parcel.writeByte(if (enabled) 1 else 0)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MenuItem) return false

    if (title != other.title) return false
    if (imageRes != other.imageRes) return false
    if (imageUrl != other.imageUrl) return false
    if (subtitle != other.subtitle) return false
    if (height != other.height) return false
    if (iconSize != other.iconSize) return false
    if (type != other.type) return false
    if (color != other.color) return false
    if (subtitleColor != other.subtitleColor) return false
    if (enabled != other.enabled) return false

    return true
  }

  /**
   * Fields are folded in the same order as in equals, with the usual 31 multiplier and null
   * counting as 0, so equal items get equal hashes. The title's hash starts the result and is
   * multiplied by 31 nine more times as the other fields are added.
   */
  override fun hashCode(): Int {
    var result = title.hashCode()
    result = 31 * result + (imageRes?.hashCode() ?: 0)
    result = 31 * result + (imageUrl?.hashCode() ?: 0)
    result = 31 * result + (subtitle?.hashCode() ?: 0)
    result = 31 * result + height
    result = 31 * result + iconSize
    result = 31 * result + (type?.hashCode() ?: 0)
    result = 31 * result + (color?.hashCode() ?: 0)
    result = 31 * result + (subtitleColor?.hashCode() ?: 0)
    result = 31 * result + (if (enabled) 1 else 0)
    return result
  }

  override fun toString(): String {
    return "MenuItem(title=$title, imageRes=$imageRes, imageUrl=$imageUrl, subtitle=$subtitle, height=$height, iconSize=$iconSize, type=$type, color=$color, subtitleColor=$subtitleColor, enabled=$enabled)"
  }

  companion object {
    @JvmField
    val CREATOR = MenuItemCreator()
  }
}
