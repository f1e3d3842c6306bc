/*
 * Runs one fragment action picked by type. Type 0 reports whether no update job is running. Type 1
 * takes a snapshot of the download queue. Type 2 launches updateDownloads. Type 3 builds the list
 * adapter, whose callbacks create fresh instances of types 0, 1 and 2. Every other type posts a
 * scroll to the top.
 */
package app.downloads2

import androidx.lifecycle.lifecycleScope
import app.bookmarks.folder.SwitchLambda
import app.download.ui.DownloadListAdapter
import app.ui.binding.ToolbarBindingH
import kotlinx.coroutines.launch

class FragmentActionLambda(
	private val fragment: DownloadsFragment,
	private val type:Int
):()->Any{
	override fun invoke(): Any =	when(type){
		0 -> fragment.job?.isActive != true
		1 -> {
			// The snapshot is taken only when none is held, so repeated calls keep the queue order
			// from the first call.
			if(fragment.downloadItems == null) fragment.downloadItems = fragment.viewModel.downloadManager.downloadQueue.items.toList()
			Unit
		}
		2 -> {
			val viewModel = fragment.viewModel
			// Skipped while an earlier update job is still active, so only one update runs at a
			// time.
			if (fragment.job?.isActive != true) fragment.job = fragment.lifecycleScope.launch {
				fragment.updateDownloads(viewModel.downloadManager)
			}
			Unit
		}
		3 -> DownloadListAdapter(
				fragment, fragment.viewHolders, { FragmentActionLambda(fragment,0)() as Boolean }, { FragmentActionLambda(fragment,1)() }, { FragmentActionLambda(fragment,2)() },
				{ from, to -> SwitchLambda(2,fragment)(from, to) }
		)
		4 -> {
			(fragment.binding as ToolbarBindingH).recyclerView.post(ScrollToTopRunnable(fragment,0))
			Unit
		}
		5 -> {
			(fragment.binding as ToolbarBindingH).recyclerView.post(ScrollToTopRunnable(fragment,1))
			Unit
		}
		else -> {
			(fragment.binding as ToolbarBindingH).recyclerView.post(ScrollToTopRunnable(fragment,2))
			Unit
		}
	}
}
