package ru.zenvavo.ui.base

import androidx.recyclerview.widget.RecyclerView

/** A page whose content is one list, which its tab scrolls back to the top when reselected. */
interface RecyclerViewOwner {
    fun recyclerView(): RecyclerView
}
