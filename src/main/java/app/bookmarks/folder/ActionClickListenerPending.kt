package app.bookmarks.folder

import android.view.View
import app.div.DivDataContext
import app.state.ViewStateHelper

// The else of ActionClickListener.onClick (a DivKit action's click: app.div.DivDataContext and
// app.state.ViewStateHelper exist nowhere, DivKit is not added), moved word for word; this file
// stays out, and the case goes back when what it uses is in.
internal fun ActionClickListener.onClickPending(view: View) {
        when (kind) {
            else -> {
                // Any kind other than 0 expects a DivDataContext, ViewStateHelper, View and List,
                // in that order.
                val context = ownerRef as DivDataContext
                val helper = data as ViewStateHelper
                val targetView = target as View
                val actions = extra as List<*>
                com.bumptech.glide.g_2.I(view, context.divView.inputFocusTracker)
                view.requestFocus()
                helper.sendActions(context, targetView, actions, "click")
                return
            }
        }
}
