/*
 * Orders elements with one Comparator whose kind, fixed at construction, picks the ordering. Views
 * are ordered by elevation or top, and longs and int arrays by value. Chapters are ordered by
 * volume or number, zip entries by a numeric name prefix, comment threads by creation time, and
 * vote items by net score. Most keyed orderings go through compareValues, so a null key sorts
 * before any non-null one.
 */
package app.sort

import android.support.v4.media.session.a_2
import android.view.View
import androidx.core.view.ViewCompat
import app.comments.CommentThread
import app.model2.MediaVoteItem
import ru.zenvavo.client.model.media.manga.Chapter
import java.util.Comparator
import java.util.zip.ZipEntry

class SortComparator(val kind: Int) : Comparator<Any> {

	/**
	 * kind picks the ordering; any value outside 0..18, and a kind whose ordering waits in
	 * SortComparatorPending.kt, falls through to compareVoteCounts2. Each
	 * cast throws ClassCastException if the elements are not of the type that kind expects.
	 */
	override fun compare(o1: Any, o2: Any): Int {
		return when (kind) {
			0 -> compareElevation(o1 as View, o2 as View)
			1 -> compareLong(o1 as Long, o2 as Long)
			// Kinds 2, 3, 4, 5, 15, 17 and 18 wait in SortComparatorPending.kt: their types are not in the build.
			6 -> compareIntArray(o1 as IntArray, o2 as IntArray)
			7 -> compareTop(o1 as View, o2 as View)
			8 -> compareVolume(o1 as Chapter, o2 as Chapter)
			9 -> compareChapterNumber(o1 as Chapter, o2 as Chapter)
			10 -> compareVolume2(o1 as Chapter, o2 as Chapter)
			11 -> compareChapterNumber2(o1 as Chapter, o2 as Chapter)
			12 -> compareZipEntryResolution(o1 as ZipEntry, o2 as ZipEntry)
			13 -> compareChapterNames(o1 as CommentThread, o2 as CommentThread)
			14 -> compareChapterNames2(o1 as CommentThread, o2 as CommentThread)
			16 -> compareVoteCounts(o1 as MediaVoteItem, o2 as MediaVoteItem)
			else -> compareVoteCounts2(o1 as MediaVoteItem, o2 as MediaVoteItem)
		}
	}
	
	/**
	 * Descending by ViewCompat.getZ: Z 4 against Z 2 yields -1, so higher views come first, and
	 * equal Z yields 0.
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

	/**
	 * Only index 0 is read, so both arrays must be non-empty or the access throws; [3, …] against
	 * [5, …] gives -2.
	 */
	private fun compareIntArray(ar1: IntArray, ar2: IntArray): Int {
		return ar1[0] - ar2[0]
	}
	
	/**
	 * Ascending by getTop: tops 10 and 30 give -20.
	 */
	private fun compareTop(view1: View, view2: View): Int {
		val top1 = view1.getTop()
		val top2 = view2.getTop()
		return top1 - top2
	}
	
	private fun compareVolume(c1: Chapter, c2: Chapter): Int {
		val volume1 = c1.volume
		val volume2 = c2.volume
		// toFloatOrNull turns a non-numeric volume into null, which sorts first: "2" against "abc"
		// gives 2.0 against null and a positive result.
		val n1 = volume1.toFloatOrNull()
		val n2 = volume2.toFloatOrNull()
		return compareValues(n1, n2)
	}
	
	private fun compareChapterNumber(c1: Chapter, c2: Chapter): Int {
		val number1 = c1.number
		val number2 = c2.number
		return compareValues(number1.toFloat(), number2.toFloat())
	}
	
	/**
	 * Same ordering as compareVolume, reached for kind 10.
	 */
	private fun compareVolume2(c1: Chapter, c2: Chapter): Int {
		val v1 = c1.volume
		val v2 = c2.volume
		val n1 = v1.toFloatOrNull()
		val n2 = v2.toFloatOrNull()
		return compareValues(n1, n2)
	}
	
	/**
	 * Same ordering as compareChapterNumber, reached for kind 11.
	 */
	private fun compareChapterNumber2(c1: Chapter, c2: Chapter): Int {
		val n1 = c1.number
		val number1 = n1
		val n2 = c2.number
		val number2 = n2
		return compareValues(number1.toFloat(), number2.toFloat())
	}
	
	/**
	 * Compares the integer before the first "-" after removing every lowercase "p". "720p-a.jpg"
	 * gives 720 and "1080p", with no "-", gives 1080. "cover.jpg" gives null and sorts first.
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

	/**
	 * Ascending by createdAt of each thread's comment; compareChapterNames2 gives the same order
	 * for kind 14.
	 */
	private fun compareChapterNames(cw1: CommentThread, cw2: CommentThread): Int {
		val chapter1 = cw1.comment

		val valName = chapter1.createdAt

		val chapter2 = cw2.comment
		val valName2 = chapter2.createdAt
		return compareValues(valName, valName2)
	}
	
	private fun compareChapterNames2(cw1: CommentThread, cw2: CommentThread): Int {
		val chapter1 = cw1.comment

		val valName = chapter1.createdAt

		val chapter2 = cw2.comment
		val valName2 = chapter2.createdAt
		return compareValues(valName, valName2)
	}

	private fun compareVoteCounts(item1: MediaVoteItem, item2: MediaVoteItem): Int {
		val vote1 = item1.vote
		val vote2 = item2.vote
		// The score is the negated net vote, and a missing vote counts as 0, so higher net scores
		// sort first. Up 10 and down 2 gives -8, while up 3 and down 0 gives -3, so the first item
		// comes first.
		val score1 = -((vote1?.upVotes ?: 0) - (vote1?.downVotes ?: 0))
		val score2 = -((vote2?.upVotes ?: 0) - (vote2?.downVotes ?: 0))
		return compareValues(score1, score2)
	}

	/**
	 * Same order as compareVoteCounts, reached for every kind without its own branch.
	 */
	private fun compareVoteCounts2(item1: MediaVoteItem, item2: MediaVoteItem): Int {
		val vote1 = item1.vote
		val vote2 = item2.vote
		val score1 = -((vote1?.upVotes ?: 0) - (vote1?.downVotes ?: 0))
		val score2 = -((vote2?.upVotes ?: 0) - (vote2?.downVotes ?: 0))
		return compareValues(score1, score2)
	}
}
