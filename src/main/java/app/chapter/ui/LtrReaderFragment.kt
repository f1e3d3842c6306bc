/*
 * Maps taps to left-to-right navigation: the left 30% of the width goes back and the right 30%
 * goes forward. In fit mode 1 the image first pans within the page, and the page turns only when
 * it cannot.
 */
package app.chapter.ui

import android.view.MotionEvent

class LtrReaderFragment : ReaderPagerFragment() {
	
	override fun handleTap(motionEvent: MotionEvent, width: Int): Boolean {
		return when {
			// With width 1000, x ≤ 300 lands here and x ≥ 700 in the next branch; taps in between
			// return false.
			motionEvent.x <= (width * 0.3f).toInt() -> {
				if (fitImageMode() == 1) {
					val page = (currentPageLayout()?.imageView as? PageImageView)?.slideBack() ?: false
					if (page) return true
				}
				previousPage()
				true
			}

			motionEvent.x >= (width * 0.7f).toInt() -> {
				if (fitImageMode() == 1) {
					val page = (currentPageLayout()?.imageView as? PageImageView)?.slide() ?: false
					if (page) return true
				}

				nextPage()
				true
			}

			else -> false
		}
	}
}
