package app.collection

import android.view.View
import android.widget.PopupWindow

/**
 * Shows [contentBuilder]'s view in a popup under this view (com.bumptech.glide.f.R), then hands
 * the popup to [action], which sets what its entries do.
 */
fun View.showPopup(width: Int, yOffset: Int, gravity: Int, contentBuilder: () -> View, action: (PopupWindow) -> Unit): PopupWindow =
    com.bumptech.glide.f.R(this, width, yOffset, gravity, { contentBuilder() }, action)
