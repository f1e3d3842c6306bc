package app.sort

import android.view.View
import app.comments4.BranchCursor
import app.download.ui.MediaItem2
import offsets.DetailsFragment
import pager.BehaviorParams
import pager.DialogCallback
import timeline.TimedItem

// Moved out of SortComparator.kt: the orderings of kinds 2, 3, 4, 5, 15, 17 and 18, which no compiled
// code asks for. Their element types are in no file (pager.DialogCallback, pager.BehaviorParams,
// app.comments4.BranchCursor, offsets.DetailsFragment, timeline.TimedItem), or, for 4 and 5, in
// without what they read: app.download.ui.MediaItem2's MediaEntry has no info.rank. Each goes back
// into SortComparator.compare when its type comes in; this file stays out of the build.
internal fun SortComparator.comparePending(o1: Any, o2: Any): Int = when (kind) {
    2 -> compareOrder(o1 as DialogCallback, o2 as DialogCallback)
    3 -> compareBehavior(o1 as View, o2 as View)
    4 -> compareRoundedCorners(o1 as MediaItem2, o2 as MediaItem2)
    5 -> compareRoundedCorners2(o1 as MediaItem2, o2 as MediaItem2)
    15 -> compareCommentPages(o1 as BranchCursor, o2 as BranchCursor)
    17 -> compareDetailOffsets(o1 as DetailsFragment, o2 as DetailsFragment)
    18 -> compareTimestamps(o1 as TimedItem, o2 as TimedItem)
    else -> throw IllegalArgumentException("kind $kind")
}

private fun compareOrder(item1: DialogCallback, item2: DialogCallback): Int {
	return item1.order - item2.order
}

/**
 * Views whose params have top set sort after those without it. Ties on top are ordered by
 * ascending position.
 */
private fun compareBehavior(view1: View, view2: View): Int {
	val params1 = view1.layoutParams as BehaviorParams
	val params2 = view2.layoutParams as BehaviorParams
	return when {
		params1.top != params2.top -> if (params1.top) 1 else -1
		else -> params1.position - params2.position
	}
}

private fun compareRoundedCorners(item1: MediaItem2, item2: MediaItem2): Int {
	val roundedCorners1 = item1.model.info.rank
	val roundedCorners2 = item2.model.info.rank
	// The arguments are passed as (item2, item1), the reverse of compareVolume.
	return compareValues(roundedCorners2, roundedCorners1)
}

private fun compareRoundedCorners2(item1: MediaItem2, item2: MediaItem2): Int {
	val roundedCorners1 = item1.model.info.rank
	val roundedCorners2 = item2.model.info.rank
	return compareValues(roundedCorners2, roundedCorners1)
}

private fun compareCommentPages(c1: BranchCursor, c2: BranchCursor): Int {
	val last1 = c1.currentPage + c1.startPage
	val last2 = c2.currentPage + c2.startPage
	// The arguments are reversed here as well, (c2, c1). The key is currentPage plus
	// startPage.
	return compareValues(last2, last1)
}

private fun compareDetailOffsets(offset1: DetailsFragment, offset2: DetailsFragment): Int {
	val offset1Pos = offset1.offset
	val offset2Pos = offset2.offset
	return offset1Pos - offset2Pos
}

/**
 * Later timestamps sort first, so the order is descending.
 */
private fun compareTimestamps(t1: TimedItem, t2: TimedItem): Int {
	val timestamp1 = t1.timestamp
	val timestamp2 = t2.timestamp
	return when {
	timestamp1 < timestamp2 -> 1
	timestamp1 == timestamp2 -> 0
	else -> -1
	}
}
