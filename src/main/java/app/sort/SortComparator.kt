package app.sort

import android.support.v4.media.session.a_2
import android.view.View
import androidx.core.view.ViewCompat
import app.comments4.BranchCursor
import app.download.ui.MediaItem2
import app.model2.MediaVoteItem
import app.comments.CommentThread
import offsets.DetailsFragment
import pager.BehaviorParams
import pager.DialogCallback
import ru.zenvavo.client.model.media.manga.Chapter
import timeline.TimedItem
import java.util.Comparator
import java.util.zip.ZipEntry

class SortComparator(val kind: Int) : Comparator<Any> {

	/**
	 * kind picks the ordering; any value outside 0..18 falls through to compareVoteCounts2. Each
	 * cast throws ClassCastException if the elements are not of the type that kind expects.
	 */
	override fun compare(o1: Any, o2: Any): Int {
		return when (kind) {
			0 -> compareElevation(o1 as View, o2 as View)
			1 -> compareLong(o1 as Long, o2 as Long)
			2 -> compareOrder(o1 as DialogCallback, o2 as DialogCallback)
			3 -> compareBehavior(o1 as View, o2 as View)
			4 -> compareRoundedCorners(o1 as MediaItem2, o2 as MediaItem2)
			5 -> compareRoundedCorners2(o1 as MediaItem2, o2 as MediaItem2)
			6 -> compareIntArray(o1 as IntArray, o2 as IntArray)
			7 -> compareTop(o1 as View, o2 as View)
			8 -> compareVolume(o1 as Chapter, o2 as Chapter)
			9 -> compareChapterNumber(o1 as Chapter, o2 as Chapter)
			10 -> compareVolume2(o1 as Chapter, o2 as Chapter)
			11 -> compareChapterNumber2(o1 as Chapter, o2 as Chapter)
			12 -> compareZipEntryResolution(o1 as ZipEntry, o2 as ZipEntry)
			13 -> compareChapterNames(o1 as CommentThread, o2 as CommentThread)
			14 -> compareChapterNames2(o1 as CommentThread, o2 as CommentThread)
			15 -> compareCommentPages(o1 as BranchCursor, o2 as BranchCursor)
			16 -> compareVoteCounts(o1 as MediaVoteItem, o2 as MediaVoteItem)
			17 -> compareDetailOffsets(o1 as DetailsFragment, o2 as DetailsFragment)
			18 -> compareTimestamps(o1 as TimedItem, o2 as TimedItem)
			else -> compareVoteCounts2(o1 as MediaVoteItem, o2 as MediaVoteItem)
		}
	}
	
	/**
	 * Larger Z sorts first, so the order is descending by elevation. Equal Z returns 0, which
	 * keeps the existing relative order in a stable sort.
	 */
	private fun compareElevation(view1: View, view2: View): Int {
		val el1 = ViewCompat.getZ(view1)
		val el2 = ViewCompat.getZ(view2)
		return when {
			el1 > el2 -> -1
			el1 < el2 -> 1
			else -> 0
		}
	}

	private fun compareLong(l1: Long, l2: Long): Int {
		return l1.compareTo(l2)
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
	
	/**
	 * Only element 0 is compared, and an empty array throws.
	 */
	private fun compareIntArray(ar1: IntArray, ar2: IntArray): Int {
		return ar1[0] - ar2[0]
	}
	
	private fun compareTop(view1: View, view2: View): Int {
		val top1 = view1.getTop()
		val top2 = view2.getTop()
		return top1 - top2
	}
	
	private fun compareVolume(c1: Chapter, c2: Chapter): Int {
		val volume1 = c1.volume
		val volume2 = c2.volume
		val n1 = volume1.toFloatOrNull()
		val n2 = volume2.toFloatOrNull()
		return compareValues(n1, n2)
	}
	
	private fun compareChapterNumber(c1: Chapter, c2: Chapter): Int {
		val number1 = c1.number
		val number2 = c2.number
		// Both numbers are converted to Float before they are passed on.
		return compareValues(number1.toFloat(), number2.toFloat())
	}
	
	private fun compareVolume2(c1: Chapter, c2: Chapter): Int {
		val v1 = c1.volume
		val v2 = c2.volume
		val n1 = v1.toFloatOrNull()
		val n2 = v2.toFloatOrNull()
		return compareValues(n1, n2)
	}
	
	private fun compareChapterNumber2(c1: Chapter, c2: Chapter): Int {
		val n1 = c1.number
		val number1 = n1
		val n2 = c2.number
		val number2 = n2
		return compareValues(number1.toFloat(), number2.toFloat())
	}
	
	/**
	 * The leading part of the entry name, up to "-", has "p" removed and is parsed as an Int or
	 * null. For example, "720p-x.jpg" gives "720p", then "720", then 720.
	 */
	private fun compareZipEntryResolution(e1: ZipEntry, e2: ZipEntry): Int {
		var res1 = e1.name
		res1 = res1.substringBefore("-")
		res1 = res1.replace("p", "", false)
		val r1 = res1.toIntOrNull()
		var res2 = e2.name
		res2 = res2.substringBefore("-")
		res2 = res2.replace("p", "", false)
		val r2 = res2.toIntOrNull()
		return compareValues(r1, r2)
	}

	private fun compareChapterNames(cw1: CommentThread, cw2: CommentThread): Int {
		val chapter1 = cw1.comment

		val valName = chapter1.id

		val chapter2 = cw2.comment
		val valName2 = chapter2.id
		return compareValues(valName, valName2)
	}
	
	private fun compareChapterNames2(cw1: CommentThread, cw2: CommentThread): Int {
		val chapter1 = cw1.comment

		val valName = chapter1.id

		val chapter2 = cw2.comment
		val valName2 = chapter2.id
		return compareValues(valName, valName2)
	}
	
	private fun compareCommentPages(c1: BranchCursor, c2: BranchCursor): Int {
		val last1 = c1.currentPage + c1.startPage
		val last2 = c2.currentPage + c2.startPage
		// The arguments are reversed here as well, (c2, c1). The key is currentPage plus
		// startPage.
		return compareValues(last2, last1)
	}
	
	private fun compareVoteCounts(item1: MediaVoteItem, item2: MediaVoteItem): Int {
		val vote1 = item1.vote
		val vote2 = item2.vote
		// The net score is negated, so a higher up-minus-down count gives a smaller key; a null
		// vote counts as 0 up and 0 down. For example, 5 up and 2 down gives -3.
		val score1 = -((vote1?.upVotes ?: 0) - (vote1?.downVotes ?: 0))
		val score2 = -((vote2?.upVotes ?: 0) - (vote2?.downVotes ?: 0))
		return compareValues(score1, score2)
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
	
	private fun compareVoteCounts2(item1: MediaVoteItem, item2: MediaVoteItem): Int {
		val vote1 = item1.vote
		val vote2 = item2.vote
		val score1 = -((vote1?.upVotes ?: 0) - (vote1?.downVotes ?: 0))
		val score2 = -((vote2?.upVotes ?: 0) - (vote2?.downVotes ?: 0))
		return compareValues(score1, score2)
	}
}
