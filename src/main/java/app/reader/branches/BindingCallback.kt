package app.reader.branches

import app.chapters.MessageEntry
import app.ui.binding.TextViewBinding
import delegates.DelegateViewHolder

/**
 * Binds a row of the chapter list: kind 9 the message shown in place of the chapters (a
 * MessageEntry's string resource, else its text); any other kind the loading row, whose
 * indicator has nothing to take from its item.
 */
class BindingCallback(val holder: DelegateViewHolder, val kind: Int) : (List<Any>) -> Unit {
    override fun invoke(payloads: List<Any>) {
        if (kind == 9) {
            val entry = holder.item as MessageEntry
            (holder.binding as TextViewBinding).rootText.text = entry.textRes?.let { holder.context.getString(it) } ?: entry.text
        }
    }
}
