/*
 * Picks one of three actions by kinds: 0 resets the decoration's span index cache, 1 calls c0 on
 * the list's RecyclerView, and others also run RecyclerUtils.update; a null binding skips both
 * calls.
 */
package app.folders

import app.text.links.RecyclerUtils
import app.ui.binding.ListBinding

internal class ScrollRunnable(private val item: BookmarksFragment, private val kinds: Int) : Runnable {
    override fun run() {
        when (kinds) {
            0 -> item.itemDecoration.value.resetSpanIndexCache()
            1 -> (item.binding as ListBinding?)?.recyclerView?.c0()
            else -> {
                (item.binding as ListBinding?)?.recyclerView?.c0()
                (item.binding as ListBinding?)?.recyclerView?.let { RecyclerUtils.update(it) }
            }
        }
    }
}
