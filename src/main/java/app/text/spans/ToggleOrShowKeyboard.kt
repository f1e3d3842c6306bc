/*
 * A Runnable that either sets a CheckBox to a stored state or shows the soft keyboard for a view.
 * actionKind decides which, and it is fixed by the constructor used: kind 0 from the two-argument
 * constructor, kind 1 from the one-argument one. CallbackLinkSpan posts kind 0 to restore a
 * checkbox after a link click. For the keyboard, run tries a WindowInsetsControllerCompat first
 * and falls back to InputMethodManager.
 */
package app.text.spans

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox

class ToggleOrShowKeyboard : Runnable {

    val checked: Boolean
    val widget: View
    /**
     * 0 sets the check state; any other value shows the keyboard.
     */
    val actionKind: Int

    constructor(checkBox: View, isChecked: Boolean) {
        widget = checkBox
        checked = isChecked
        actionKind = 0
    }

    constructor(textView: View) {
        widget = textView
        checked = false
        actionKind = 1
    }

    override fun run() {
        when (actionKind) {
            0 -> {
                (widget as CheckBox).setChecked(checked)
            }
            else -> {
                // The controller is tried only when checked is set; otherwise run goes straight to
                // InputMethodManager.
                if (checked) {
                    val controller: WindowInsetsControllerCompat? =
                        if (Build.VERSION.SDK_INT < 30) {
                            // Walk up the context chain to the hosting activity's window
                            var context: Context? = widget.context
                            var found: WindowInsetsControllerCompat? = null
                            while (context is ContextWrapper) {
                                // The walk stops at the first Activity even if its window is null,
                                // which leaves found null. A chain with no Activity also ends with
                                // null, and both cases fall through to InputMethodManager.
                                if (context is Activity) {
                                    val window: Window? = context.window
                                    if (window != null) {
                                        found = WindowInsetsControllerCompat(window, widget)
                                    }
                                    break
                                }
                                context = context.baseContext
                            }
                            found
                        } else {
                            // From API 30 the controller is taken from the view directly.
                            ViewCompat.getWindowInsetsController(widget)
                        }
                    if (controller != null) {
                        controller.show(WindowInsetsCompat.Type.ime())
                        return
                    }
                }
                // Used when no controller was found; the !! throws if the service is unavailable.
                ContextCompat.getSystemService(
                    widget.context,
                    InputMethodManager::class.java
                )!!.showSoftInput(widget, 1)
            }
        }
    }
}
