/*
 * After ignoring the first emission, reacts to the latest successful WorkInfo by shrinking or
 * removing the download whose slug matches its output, then refreshing the view model.
 */
package app.downloads2

import app.data.DownloadItem
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.update

class SearchResultUpdater(private val isInitialized: Ref.BooleanRef, private val fragment: DownloadsFragment) : suspend (List<*>) -> Unit {
    override suspend fun invoke(param1: List<*>) {
        // The first emission only marks the updater as initialized
        if(!this.isInitialized.element) {
            this.isInitialized.element = true
            return
        }
        // Only the last WorkInfo in the list counts; an empty list, a null entry or any state
        // other than SUCCEEDED ends the call.
        val info = param1.lastOrNull() as androidx.work.WorkInfo? ?: return
        if(info.state != androidx.work.WorkInfo.State.SUCCEEDED) return

        val data = info.outputData
        val itemId: String? = data.getString("slug")
        itemId ?: return

        // A missing ids value, or one that is not a string array, counts as 0, which leads to
        // removal below.
        val removedCount: Int = (data.keyValueMap["ids"] as? Array<String>)?.size ?: 0

        val viewModel = fragment.getViewModel()
        val value: List<DownloadItem> = viewModel.downloads.value ?: return
        val itemIndex = value.indexOfFirst { item -> item.entry.slug == itemId }.takeIf { it != -1 } ?: return

        val item = viewModel.downloads.value!![itemIndex]
        // Subtract the removed ids, or drop the item when none would remain
        if(removedCount > 0 && removedCount < item.chapterCount) {
            item.chapterCount -= removedCount
            viewModel.downloads.update { item2 ->
                item2?.also { if(it is ArrayList) it[itemIndex] = item }
            }
        } else {
            viewModel.downloads.update { item2 ->
                item2?.also { if(it is ArrayList) it.remove(item) }
            }
        }
        viewModel.refreshDownloads(null)
    }
}
