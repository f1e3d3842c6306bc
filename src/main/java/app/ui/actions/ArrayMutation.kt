/*
 * Works as a one-argument function whose behaviour is fixed by the constructor used. Kind 0 takes
 * a JSONArray and does one of two things: it reports an out-of-range index through D_2.R, or it
 * passes the array to v0_2.d with a RemoveAtAction for that index. Kind 1 writes a string into a
 * list at index and hands that same list to setItems.
 */
package app.ui.actions

import F3.v0_2
import P0.D_2
import V4.t_2
import c5.y_2
import org.json.JSONArray

class ArrayMutation private constructor(
    val kind: Int,
    val index: Int,
    val target: Any?,
    val extra: Any?
) : (Any?) -> Any? {

    constructor(index: Int, view: t_2, name: String) : this(0, index, view, name)

    constructor(items: ArrayList<String>, index: Int, view: y_2) : this(1, index, items, view)

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val json = p1 as JSONArray
                val length = json.length()
                val i = index
                // With length 3, an index of 3 or -1 fails this check, the exception is only
                // passed on, and the array is returned unchanged.
                if (i !in 0 until length) {
                    val cause = IndexOutOfBoundsException(
                        "Index out of bound ($i) for mutation ${extra as String?} ($length)"
                    )
                    D_2.R(target as t_2, cause)
                    json
                } else {
                    val updated = v0_2.d(json, RemoveAtAction(i, 0))
                    updated
                }
            }
            else -> {
                val value = p1 as String
                @Suppress("UNCHECKED_CAST")
                (target as MutableList<Any?>)[index] = value
                @Suppress("UNCHECKED_CAST")
                (extra as y_2).setItems(target as List<String?>)
                Unit
            }
        }
    }
}
