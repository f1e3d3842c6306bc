package app.folders.sync

import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * The team page's chapters tab's collector (RepeatOnLifecycleJob), written from its call: each list
 * that [flow] emits becomes the rows of [fragment]'s list. [key] is passed as null by its one caller.
 */
class ChapterFlowCollector(
    private val flow: Flow<Any?>,
    @Suppress("unused") private val key: Any?,
    private val fragment: ChapterListFragment,
) {
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    suspend operator fun invoke(scope: CoroutineScope) = flow.collect {
        (fragment.binding.recyclerView.adapter as AsyncListDifferDelegationAdapter<Any>).items = it as List<Any>?
    }
}
