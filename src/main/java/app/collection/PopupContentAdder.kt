/*
 * Acts as a one-argument callback whose argument is the container, which must be a LinearLayout or
 * the cast throws.
 */
package app.collection

import android.view.ViewGroup
import android.widget.LinearLayout
import app.ui.actions2.MenuLayout
import kotlin.jvm.internal.Lambda

// Adds the menu view to the popup's content layout.
class PopupContentAdder(
    val view: MenuLayout,
    val action: Int
) : Lambda<Unit>(1), (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val group: ViewGroup = value as LinearLayout
        // Every action value, listed or not, ends in the same addView call.
        when (action) {
            0 -> group.addView(view)
            1 -> group.addView(view)
            2 -> group.addView(view)
            3 -> group.addView(view)
            4 -> group.addView(view)
            5 -> group.addView(view)
            else -> group.addView(view)
        }
    }
}
