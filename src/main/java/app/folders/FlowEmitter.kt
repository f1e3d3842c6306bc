/*
 * A change-detecting collector: each value is compared with the one in the shared Ref holder, and
 * only a differing value is stored and acted on. Kind 0 passes a new BookmarkListItem2 to child
 * fragments; kind 1 (a String) and any other kind (a SortOrder) refresh the child fragments.
 */
package app.folders

import app.bookmarks.BookmarkListItem2
import app.filter.SortOrder
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/** Reacts only to values that differ from the last one seen, selected by [kind]. */
class FlowEmitter(scope: CoroutineScope, val lastValue: Ref.ObjectRef<Any?>, val fragment: BookmarksFragment2, val kind: Int) : FlowCollector<Any?> {
	override suspend fun emit(value: Any?) {
		when (kind) {
			0 -> {
				// Comparison uses equals, so an equal new instance is ignored.
				if (value != lastValue.element) {
					lastValue.element = value
					value as BookmarkListItem2
					for (f in fragment.U0().c.x())
						if (f is BookmarksFragment) f.applyViewType(value, true)
				}
			}
			1 -> {
				if (value != lastValue.element) {
					lastValue.element = value
					value as String
					BookmarksFragment2.refreshChildFragments(fragment)
				}
			}
			else -> {
				if (value != lastValue.element) {
					lastValue.element = value
					value as SortOrder
					BookmarksFragment2.refreshChildFragments(fragment)
				}
			}
		}
	}
}
