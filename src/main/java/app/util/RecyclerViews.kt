package app.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recycler.RecyclerUtils

/** The adapter position of the list's first visible row (RecyclerUtils.findFirstVisiblePosition). */
fun RecyclerView.getFirstVisibleItemPosition(): Int = RecyclerUtils.findFirstVisiblePosition(this)

/** Whether the list's linear layout runs from its end (reverseLayout). */
val RecyclerView.isFirstItemReversed: Boolean
    get() = (layoutManager as? LinearLayoutManager)?.reverseLayout == true
