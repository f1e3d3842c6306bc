package app.ui.actions

import menus.MenuSheet
import menus.MenuSheetListener

// Cases of IndexedAction that wait for menus.MenuSheet and menus.MenuSheetListener to compile;
// they go back when their callers come in.
internal fun IndexedAction.invokePending(p1: Any?): Any? {
        when (kind) {
            else -> {
                val secondaryIndex = (p1 as Number).toInt()
                val host = arg as MenuSheet
                val fragment = host.parentFragment.value as MenuSheetListener?
                if (fragment != null) {
                    val tag = host.tagType.value as String?
                    fragment.onMenuItemSelected(index, secondaryIndex, tag)
                }
                return Unit
            }
        }
}
