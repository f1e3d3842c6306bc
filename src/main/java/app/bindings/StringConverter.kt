/*
 * Formats values for a ReceiverController: when visibleIndex is 0 the value is read as a Number
 * and shown as Long digits, otherwise it must already be a String.
 */
package app.bindings

import app.dispatch.ItemProvider
import receivers.ValueReceiver

class StringConverter(receiver: ValueReceiver, host: ItemProvider, val visibleIndex: Int) : ReceiverController(0, 0) {

    init {
        this.receiver = receiver
        this.host = host
    }

    override fun formatData(obj: Any?): String {
        val text = when (visibleIndex) {
            0 -> (obj as Number).toLong().toString()
            else -> obj as String
        }
        return text
    }

}
