/*
 * Click handler for a NavigationCollapseSection; actions 0 and 1 call animateContainers with false
 * and true respectively.
 */
package app.ui.actions2

import android.view.View
import ru.zenvavo.ui.widgets.NavigationCollapseSection

class SectionToggleListener(
    private val section: NavigationCollapseSection,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> section.animateContainers(false)
            1 -> section.animateContainers(true)
            else -> {
                // Any visibility other than VISIBLE, whether GONE or INVISIBLE, sets expanded to
                // true.
                section.expanded = section.expandContainer.visibility != View.VISIBLE
            }
        }
    }
}
