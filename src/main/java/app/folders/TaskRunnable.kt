/*
 * Packs a deferred action into a Runnable: the constructor stores a source, a payload and an
 * integer kind, and run casts both by kind before acting. Kind 0 hands a folder list to the
 * fragment's tab titles, kind 12 may forward a touch event to a reader gesture listener, kind 26
 * applies the bottom inset to image viewer pages, and the else branch resizes a snackbar layout
 * from a view's height.
 */
package app.folders

import ru.zenvavo.client.model.media.Folder
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.graphics.Insets
import app.ui.binding.ActivityImageViewerBinding
import ru.zenvavo.ui.preview.image.ImageViewerActivity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.reader.zoom.ZoomGestureListener
import app.reader.zoom.ZoomHelper
import app.reader2.LongPressGestureDetector
import com.google.android.material.snackbar.Snackbar

/** Runs one of several deferred tasks, selected by [kind], on [source] with [payload]. */
class TaskRunnable : Runnable {
	val source: Any?
	val payload: Any?
	val kind: Int

	constructor(source: Any?, kind: Int, payload: Any?) {
		this.kind = kind
		this.source = source
		this.payload = payload
	}

	override fun run() {
		when (kind) {
			// kinds 1, 2, 3, 4, 6, 7, 8, 9, 10, 11, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 27: in TaskRunnablePending.kt until their classes compile
			1, 2, 3, 4, 6, 7, 8, 9, 10, 11, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 27 -> throw IllegalStateException("kind $kind")
			0 -> {
				source as BookmarksFragment2
				payload as List<Folder>
				source.updateTabTitles(payload)
			}
			5 -> {
				source as ZoomGestureListener
				payload as LongPressGestureDetector
				payload.lastDownEvent!!
			}
			12 -> {
				source as ZoomHelper
				payload as MotionEvent
				// A pending tap consumes this event: the flag is cleared and nothing is
				// dispatched; otherwise the event is forwarded only while the list is idle, so
				// touches during a drag or fling are dropped.
				if (source.tapInProgress) {
					source.tapInProgress = false
				} else if (source.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
					source.recyclerView.readerGestureListener?.dispatchTouch(payload)
				}
			}
			26 -> {
				source as ImageViewerActivity
				payload as Insets
				val adapter = (source.requireBinding() as ActivityImageViewerBinding).pager.adapter
				// A null adapter gives zero pages, so nothing is padded.
				val count = adapter?.count ?: 0
				for (i in 0 until count) {
					// The bound comes from the adapter count, but getChildAt returns null past the
					// attached children and the safe cast skips those.
					val group = (source.requireBinding() as ActivityImageViewerBinding).pager.getChildAt(i) as? FrameLayout
					// Only the first child of each attached page gets the bottom inset as bottom
					// padding, and its other padding is kept.
					group?.getChildAt(0)?.let {
						it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, payload.bottom)
					}
				}
			}
			else -> {
				source as Snackbar.SnackbarLayout
				payload as View
				val layout = source.layoutParams
				val lp = payload.height + android.support.v4.media.session.a_2.u(20)
				val minHeight = android.support.v4.media.session.a_2.u(48)
				// If payload height plus u(20) is below u(48), the layout gets u(48); otherwise it
				// gets the sum.
				layout.height = if (lp < minHeight) minHeight else lp
				source.requestLayout()
			}
		}
	}
}
