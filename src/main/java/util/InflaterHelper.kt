package util

import android.view.LayoutInflater
import android.view.ViewGroup

object InflaterHelper {
    /**
     * The inflater of [parent]'s context; [name] and [expression] name the argument and the call
     * in the message thrown for a null.
     */
    @JvmStatic
    fun fromParent(parent: ViewGroup?, name: String, expression: String): LayoutInflater {
        requireNotNull(parent) { "$name must not be null" }
        return LayoutInflater.from(parent.context) ?: throw NullPointerException("$expression must not be null")
    }
}
