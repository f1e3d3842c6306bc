package app.ui.helpers

import android.text.Editable
import android.text.TextWatcher
import catalog.model.RangeItem
import delegates.DelegateViewHolder

/**
 * The filter sheet's range row: what is typed in its minimum (kind 0) or maximum (kind 1) field
 * becomes the row's bound, which the filters' query reads; an empty or unreadable field clears it.
 * Written from its caller, FilterAdapterDelegates' range row set-up.
 */
class ContinueItem(private val holder: DelegateViewHolder, private val kind: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString().orEmpty()
        val value: Number? = text.toIntOrNull() ?: text.toFloatOrNull()
        val item = holder.item as RangeItem
        if (kind == 0) item.minValue = value else item.maxValue = value
    }
}
