/*
 * Builds the adapter's lazy drag objects: kind 0 a DragCallback, and any other kind an
 * ItemTouchHelper over the adapter's dragCallback, forcing that first.
 */
package app.download.ui

import androidx.recyclerview.widget.ItemTouchHelper

import kotlin.jvm.internal.Lambda

internal class LazyInitializer(val owner: DownloadListAdapter, val kind: Int) : Lambda<Any>(0), () -> Any {

    override fun invoke(): Any {
        return when (kind) {
            0 -> DragCallback(owner)
            else -> ItemTouchHelper(owner.dragCallback.value as DragCallback)
        }
    }
}
