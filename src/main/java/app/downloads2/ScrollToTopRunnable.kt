/*
 * When run, scrolls the fragment's recycler view to position 0. Every type value does the same
 * thing.
 */
package app.downloads2

import app.ui.binding.ToolbarBindingH

class ScrollToTopRunnable(
	private val fragment: DownloadsFragment,
	private val type:Int
):Runnable {
	override fun run() {
		when(type){
			0 -> {(fragment.binding as ToolbarBindingH).recyclerView.scrollToPosition(0)}
			1 -> {(fragment.binding as ToolbarBindingH).recyclerView.scrollToPosition(0)}
			else -> {(fragment.binding as ToolbarBindingH).recyclerView.scrollToPosition(0)}
		}
	}
}
