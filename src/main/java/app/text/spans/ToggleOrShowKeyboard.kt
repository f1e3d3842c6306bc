package app.text.spans

import Q.E0_2
import Q.P_2
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox

/**
 * actionKind is set by the constructor: 0 sets the CheckBox to checked, and 1 shows the soft
 * keyboard for widget.
 */
class ToggleOrShowKeyboard : Runnable {

    val checked: Boolean
    val widget: View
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
                if (checked) {
                    val controller: E0_2? =
                        if (Build.VERSION.SDK_INT < 30) {
                            // Walk up the context chain to the hosting activity's window
                            var context: Context? = widget.context
                            var found: E0_2? = null
                            while (context is ContextWrapper) {
                                if (context is Activity) {
                                    val window: Window? = context.window
                                    if (window != null) {
                                        found = E0_2(window, widget)
                                    }
                                    break
                                }
                                context = context.baseContext
                            }
                            found
                        } else {
                            P_2.c(widget)
                        }
                    // When a controller exists, showSoftInput is never reached.
                    if (controller != null) {
                        controller.a.U(8)
                        return
                    }
                }
                F.b_2.b(
                    widget.context,
                    InputMethodManager::class.java
                ).showSoftInput(widget, 1)
            }
        }
    }
}
