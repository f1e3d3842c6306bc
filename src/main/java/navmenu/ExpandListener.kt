package navmenu

import ru.zenvavo.ui.widgets.NavigationCollapseSection

/** Told when the user opens or closes a drawer section, so its state can be kept. */
fun interface ExpandListener {
    fun onExpandChanged(section: NavigationCollapseSection, expanded: Boolean)
}
