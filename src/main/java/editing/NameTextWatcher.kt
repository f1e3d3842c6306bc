package editing

import android.text.Editable
import android.text.TextWatcher
import collections.ui2.ItemActionListener
import delegates.DelegateViewHolder

/** The collection editor's name field: each edit hands the new name to [callback]. */
class NameTextWatcher(private val callback: ItemActionListener, private val holder: DelegateViewHolder) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        callback.onQueryChanged(s.toString())
    }
}
