package app.ui.adapter

import android.text.Editable
import android.text.TextWatcher
import collections.ui2.ItemActionListener
import delegates.DelegateViewHolder

/** The collection editor's block title field: each edit hands the block's new title to [callback]. */
class SearchWatcher(private val holder: DelegateViewHolder, private val callback: ItemActionListener) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        callback.onResultReceived((holder.item as EditingBlockTitle).order, s.toString())
    }
}
