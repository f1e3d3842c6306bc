package app.collections

import ru.zenvavo.ui.widgets.controls.MenuItem

/** The rows of a popup menu as ClickHandler 3 gathers them, in the order they show. */
typealias ItemList = ArrayList<MenuItem>
