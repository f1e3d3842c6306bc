package app.helpers

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

/**
 * Shows a popup under this view: [content] fills a vertical LinearLayout, [setup] gets the window
 * before it shows; [gravity] aligns it with the view's start or end.
 */
fun View.popup(
    width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    gravity: Int = Gravity.START,
    content: LinearLayout.() -> Unit,
    setup: (PopupWindow) -> Unit = {}
): PopupWindow {
    val layout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    layout.content()
    val window = PopupWindow(layout, width, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    setup(window)
    window.showAsDropDown(this, 0, 0, gravity)
    return window
}
