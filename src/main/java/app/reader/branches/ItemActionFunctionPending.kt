// Kinds 0 and 1 of ItemActionFunction, moved out word for word: a menu item's click (menus.MenuItemAction,
// which exists in no file) and a chapter branch's background (ChapterBranchesHolder and BackgroundBinder,
// in no file). They go back when those are in; this file stays out of the build.
package app.reader.branches

import android.widget.PopupWindow
import app.ui.actions2.MenuLayout
import menus.MenuItemAction

internal fun ItemActionFunction.pendingCase(value: Any?) {
        when (kind) {
            0 -> {
                val window = value as PopupWindow
                val listener = MenuItemAction(source as Function0<Unit>, extra as Function0<Unit>, window, 29)
                (owner as MenuLayout).itemClickListener = listener
            }

            // The value is ignored; source and extra go straight to the owner's presenter.
            1 -> {
                (owner as ChapterBranchesHolder).presenter.handle(
                    source as BackgroundBinder,
                    extra
                )
            }
        }
}
