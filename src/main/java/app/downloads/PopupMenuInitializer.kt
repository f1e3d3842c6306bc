/*
 * Adds the held ControlsSectionView to the LinearLayout passed as the argument; every kind,
 * including unlisted ones, does this same add.
 */
package app.downloads

import android.widget.LinearLayout
import app.ui.actions2.ControlsSectionView

internal class PopupMenuInitializer(
    private val popup: ControlsSectionView,
    private val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(content: Any?) {
        // A null argument or one that is not a LinearLayout makes this cast throw before any view
        // is added.
        val container = content as LinearLayout
        when (kind) {
            0 -> container.addView(popup)
            1 -> container.addView(popup)
            2 -> container.addView(popup)
            3 -> container.addView(popup)
            4 -> container.addView(popup)
            5 -> container.addView(popup)
            6 -> container.addView(popup)
            7 -> container.addView(popup)
            else -> container.addView(popup)
        }
    }
}
