package com.bumptech.glide

import android.content.Context
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.helpers.resolveColor

/**
 * A small hint popup that shows [text] (the collection's votes, CollectionItemClickListener 0) at
 * [elevation], for the caller to place; a tap outside closes it, and so does [owner]'s end.
 */
fun Context.p(text: CharSequence, elevation: Float, owner: LifecycleOwner): PopupWindow {
    val view = TextView(this).apply {
        this.text = text
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        setBackgroundColor(resolveColor(com.google.android.material.R.attr.colorSurfaceContainerHigh))
        setTextColor(resolveColor(com.google.android.material.R.attr.colorOnSurface))
    }
    val popup = PopupWindow(view, -2, -2, true)
    popup.elevation = elevation
    owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) = popup.dismiss()
    })
    return popup
}
