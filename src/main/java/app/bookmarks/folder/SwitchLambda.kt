/*
 * Runs a two-argument handler chosen by kind. Handlers reorder the bookmark folders or the
 * download items by adjacent swaps, forward a color value, pass a touch on to another view, or
 * hand an attachment to a callback. Each kind casts target and both arguments to its own types, so
 * a mismatch throws ClassCastException.
 */
package app.bookmarks.folder

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import app.download.ui.DownloadViewHolder
import app.downloads2.DownloadsFragment
import app.editor.AttachmentView
import kotlin.jvm.internal.Lambda
import ru.zenvavo.ui.widgets.color.ColorPickerView

class SwitchLambda(val kind: Int, val target: Any?) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    override fun invoke(t1: Any?, t2: Any?): Any? {
        when (kind) {
            7 -> {
                // The first value is truncated to Int. The second is only cast, which still throws
                // if it is not a Number.
                val position = (t1 as Number).toFloat()
                (t2 as Number).toInt()
                (target as ColorPickerView).updateColor(position.toInt())
            }
            // Kinds 1, 3-5, 9 and 10 wait in SwitchLambdaPending.kt: their types are not in the build.
            0 -> {
                // Moves the folder at the first index to the second one by adjacent swaps
                var from = (t1 as Number).toInt()
                val to = (t2 as Number).toInt()
                val owner = target as BookmarkFoldersFragment
                if (owner.folders != null) {
                    if (from < to) {
                        while (from < to) {
                            // Stops at an index past the end. The swaps made so far stay in place,
                            // but submitFolders is skipped.
                            val folder = owner.folders!!.getOrNull(from) ?: return Unit
                            val next = from + 1
                            // Example: [A,B,C] from 0 to 2 swaps 0↔1 to give [B,A,C], then 1↔2 to
                            // give [B,C,A].
                            val swapIndex = next.coerceIn(0, owner.folders!!.size - 1)
                            // The inner set returns the old value at swapIndex, which is stored at
                            // from to complete the swap.
                            owner.folders!!.set(from, owner.folders!!.set(swapIndex, folder))
                            from = next
                        }
                    } else {
                        // Moving down stops once from reaches to + 1, whose swap with to is the
                        // last one. Example: [A,B,C] from 2 to 0 gives [A,C,B], then [C,A,B]. When
                        // from equals to, the loop is skipped.
                        val last = to + 1
                        if (last <= from) {
                            while (true) {
                                val folder = owner.folders!!.getOrNull(from) ?: return Unit
                                val swapIndex = (from - 1).coerceIn(0, owner.folders!!.size - 1)
                                owner.folders!!.set(from, owner.folders!!.set(swapIndex, folder))
                                if (from == last) break
                                from--
                            }
                        }
                    }
                    // Runs whenever folders is non-null, even when no swap happened.
                    owner.submitFolders()
                }
            }
            2 -> {
                val fromHolder = t1 as DownloadViewHolder
                val toHolder = t2 as DownloadViewHolder
                val downloadsFragment = target as DownloadsFragment
                downloadsFragment.viewModel
                val list = downloadsFragment.downloadItems
                if (list != null && !list.isEmpty()) {
                    // Adapter positions are shifted down by one to index into downloadItems.
                    var fromIndex: Int = fromHolder.absoluteAdapterPosition - 1
                    val toPosition: Int = toHolder.absoluteAdapterPosition
                    val toIndex = toPosition - 1
                    // Swaps act on a copy, which replaces downloadItems only at the end. An early
                    // return leaves downloadItems unchanged.
                    val arrayList = ArrayList(downloadsFragment.downloadItems!!)
                    if (fromIndex < toIndex) {
                        while (fromIndex < toIndex) {
                            val item = arrayList.getOrNull(fromIndex) ?: return Unit
                            val next = fromIndex + 1
                            arrayList.set(fromIndex, arrayList.set(next.coerceIn(0, arrayList.size - 1), item))
                            fromIndex = next
                        }
                    } else if (toPosition <= fromIndex) {
                        while (true) {
                            val item = arrayList.getOrNull(fromIndex) ?: return Unit
                            arrayList.set(fromIndex, arrayList.set((fromIndex - 1).coerceIn(0, arrayList.size - 1), item))
                            if (fromIndex == toPosition) {
                                break
                            }
                            fromIndex--
                        }
                    }
                    downloadsFragment.downloadItems = arrayList
                }
            }
            6 -> {
                val view = t1 as View
                val motionEvent = t2 as MotionEvent
                // The click happens whether or not the event is passed on.
                view.performClick()
                val rect = Rect()
                (target as View).getGlobalVisibleRect(rect)
                // Compares the raw screen coordinates with target's visible rectangle on screen.
                // Inside it, the event goes to target's root view and true is returned.
                if (rect.contains(motionEvent.getRawX().toInt(), motionEvent.getRawY().toInt())) {
                    (target as View).getRootView().dispatchTouchEvent(motionEvent)
                    return true
                }
                return false
            }
            8 -> {
                t1 as View
                // The first argument is only cast. The attachment alone goes to the callback.
                val attachmentView = t2 as AttachmentView
                (target as (Any?) -> Any?).invoke(attachmentView)
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
        // Every kind except 6 returns Unit.
        return Unit
    }
}
