/*
 * Right-to-left pager. After base setup, the view pager's layout direction is set to RTL. Tap
 * zones are mirrored: the left 30% moves forward and the right 30% moves back. In fit mode 1,
 * slide or slideBack first tries to pan the image, and the page changes only if no pan happened.
 */
package app.chapter.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.ui.binding.PagerBinding

class RtlReaderFragment : ReaderPagerFragment() {
	
	override fun setupViews(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
		// binding must be a PagerBinding by this point; otherwise the !! or the cast throws.
		super.setupViews(inflater, container, savedInstanceState)
		(binding!! as PagerBinding).viewPager.layoutDirection = View.LAYOUT_DIRECTION_RTL
	}
	
	override fun handleTap(motionEvent: MotionEvent, width: Int): Boolean {
		return when {
			motionEvent.x <= (width * 0.3f).toInt() -> {
				if (fitImageMode() == 1) {
					val page = (currentPageLayout()?.imageView as? PageImageView)?.slide() ?: false
					if (page) return true
				}
				nextPage()
				true
			}

			motionEvent.x >= (width * 0.7f).toInt() -> {
				if (fitImageMode() == 1) {
					val page = (currentPageLayout()?.imageView as? PageImageView)?.slideBack() ?: false
					if (page) return true
				}

				previousPage()
				true
			}

			else -> false
		}
	}
}
