/*
 * Sorts download list items in one of two ways chosen by sortMode: mode 0 compares MediaItem2
 * entries by a timestamp, and any other mode compares o_2 values. activeMedia and context are cast
 * per mode, as a MangaChapterData list and a DownloadViewModel for mode 0, or as a k_2 and a
 * ViewBinder otherwise.
 */
package app.downloads2

import app.download.ui.MediaItem2
import app.filter.SortOrder
import app.runtime.ViewBinder
import chapter.model.MangaChapterData
import com.google.android.gms.internal.measurement.U_2
import com.google.android.gms.internal.measurement.k_2
import com.google.android.gms.internal.measurement.o_2
import com.google.android.gms.internal.measurement.u_2

class DownloadOrderComparator(private val activeMedia: Any?, private val sortMode: Int, private val context: Any?) : Comparator<Any?> {

    override fun compare(o1: Any?, o2: Any?): Int {
        return when (sortMode) {
            0 -> compareByTimestamp(o1 as MediaItem2, o2 as MediaItem2)
            else -> compareMeasurement(o1 as o_2, o2 as o_2)
        }
    }

    /**
     * Takes the timestamp of the first chapter in activeMedia with the same slugUrl, falling back
     * to model.writeTime. Descending order negates both values, so times 5 and 9 become -5 and -9
     * and b sorts first.
     */
    private fun compareByTimestamp(a: MediaItem2, b: MediaItem2): Int {
        val viewModel = context as DownloadViewModel
        val sortedList = activeMedia as List<MangaChapterData>?
        val sortOrder = viewModel.sortOrder.value

        var timeA: Long? = findTimestamp(sortedList, a)
        if (timeA == null) {
            timeA = a.model.writeTime
        }
        var timeB: Long? = findTimestamp(sortedList, b)
        if (timeB == null) {
            timeB = b.model.writeTime
        }

        val finalA = if (sortOrder == SortOrder.DESCENDING) -timeA!!.toLong() else timeA!!.toLong()
        val finalB = if (viewModel.sortOrder.value == SortOrder.DESCENDING) -timeB!!.toLong() else timeB!!.toLong()
        return finalA.compareTo(finalB)
    }

    private fun findTimestamp(list: List<MangaChapterData>?, item: MediaItem2): Long? {
        return list?.firstOrNull { it.toMedia().slugUrl == item.model.media.slugUrl }?.timestamp
    }

    private fun compareMeasurement(a: o_2, b: o_2): Int {
        var result = 0
        // A u_2 sorts after any other item, and two u_2 values compare equal.
        if (a is u_2) {
            if (b !is u_2) {
                result = 1
            }
        } else if (b is u_2) {
            result = -1
        } else {
            // Without a k_2 in activeMedia, the comparison falls back to h() values.
            val condition = activeMedia as k_2?
            if (condition == null) {
                result = a.h().compareTo(b.h())
            } else {
                val computed = condition.c(context as ViewBinder, listOf(a, b))
                result = U_2.a(computed.k()).toInt()
            }
        }
        return result
    }
}
