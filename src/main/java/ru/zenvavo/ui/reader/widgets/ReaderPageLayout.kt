/*
 * Hosts one reader page image in a FrameLayout and swaps the child between a tiled
 * SubsamplingScaleImageView and a ZoomImageView, depending on the page type given to showPage.
 * Callers set vertical, aligned and rtl through the setters before showing a page, because
 * replaceImageView and showPage choose the child class from vertical when they create it.
 * onMeasure recomputes aligned and, outside vertical mode, makes the layout at least as tall as
 * the enclosing list. applyFitType then reads aligned to fit the image either to that height or to
 * the view width.
 */
package ru.zenvavo.ui.reader.widgets

import android.content.Context
import android.graphics.PointF
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import app.manga.data.MangaPage
import app.chapter.ui.PageImageView
import app.chapter.ui.TouchDisabledView
import app.reader.ui.PageImageView as VerticalPageImageView
import app.reader.ui.HeightAwareRecyclerView as VerticalZoomImageView
import app.reader.zoom.ZoomImageView

class ReaderPageLayout(
	context: Context,
	attrs: AttributeSet?,
) : FrameLayout(context, attrs, 0) {

	/**
	 * Holds the children with a MATCH_PARENT dimension found in the first measuring pass, so they
	 * can be measured again once this layout's own size is known; it is reused to avoid allocating
	 * on every measure.
	 */
	private val matchParentChildren = ArrayList<View>(1)
	/**
	 * The single current image child, null until showPage or replaceImageView first runs; when a
	 * different class is needed it is removed and replaced, not reused.
	 */
	internal var imageView: View? = null

	var onImageEventListener: SubsamplingScaleImageView.OnImageEventListener? = null
	private var vertical: Boolean = false
	/**
	 * Every onMeasure overwrites this (false in vertical mode or with no image), so a value from
	 * setAligned lasts only until the next measure pass.
	 */
	internal var aligned: Boolean = false
	var fitType = DEFAULT_FIT_TYPE
	internal var rtl: Boolean = false
	/**
	 * The last uri passed to showPage; it stays set after clearImage or setImageHidden empties the
	 * view.
	 */
	var uri: Uri? = null
		private set

	var page: MangaPage? = null
		set(value) {
			field = value
			// Only vertical layouts push the page size into the view, so the view can size itself
			// before the bitmap arrives; in paged mode the page is only stored.
			if (vertical && value != null) {
				val view = imageView
				if (view != null) {
					if (view is VerticalPageImageView) {
						val prevW = view.pageWidth
						val prevH = view.pageHeight
						val w = value.width
						val h = value.height
						view.pageWidth = w
						view.pageHeight = h
						// Relayout happens only when the size really changed, so binding the same
						// 800x1200 page again costs no layout pass.
						if (prevW != w || prevH != h) {
							view.requestLayout()
							view.invalidate()
						}
					} else if (view is VerticalZoomImageView) {
						val prevW = view.sWidth
						val prevH = view.sHeight
						val w = value.width
						val h = value.height
						view.sWidth = w
						view.sHeight = h
						// Relayout only when the source size was not known yet
						if (prevW == 0 || prevH == 0) {
							view.requestLayout()
							view.invalidate()
						}
					}
				}
			}
		}

	private val parentHeight: Int
		get() {
			// Walks up the parent chain to the nearest RecyclerView; when there is none, for
			// example while detached, it falls back to the screen height in pixels.
			val recyclerView = generateSequence(parent) { it.parent }.filterIsInstance<RecyclerView>().firstOrNull()
			return if (recyclerView != null) {
				recyclerView.height
			} else {
				context.resources.displayMetrics.heightPixels
			}
		}

	/**
	 * Does nothing before an image view exists; a view of any other type is made visible without
	 * receiving the uri.
	 */
	private fun setImage(uri: Uri) {
		val view = imageView
		if (view != null) {
			when (view) {
				is SubsamplingScaleImageView -> {
					view.setImage(ImageSource.uri(uri))
				}
				is ZoomImageView -> {
					view.setImage(uri)
				}
			}
			// Making the view visible here undoes an earlier setImageHidden(true).
			view.isVisible = true
		}
	}

	/**
	 * Frees the bitmap or drawable but keeps the view attached and visible, so the next showPage
	 * can reuse it.
	 */
	fun clearImage() {
		val view = imageView
		if (view != null) {
			when (view) {
				is SubsamplingScaleImageView -> {
					view.recycle()
					view.invalidate()
				}
				is AppCompatImageView -> {
					view.setImageDrawable(null)
				}
			}
		}
	}

	fun replaceImageView() {
		// Returns early for any SubsamplingScaleImageView already present, even one created while
		// vertical had the other value.
		if (imageView is SubsamplingScaleImageView) {
			return
		}
		removeView(imageView)
		val view: SubsamplingScaleImageView = if (vertical) {
			VerticalPageImageView(context, null)
		} else {
			PageImageView(context, null)
		}
		// Pan and zoom inside the page are on only in paged mode, and quick scale starts off until
		// applyFitType may turn it on.
		view.setMinimumTileDpi(240)
		view.setMaxScale(2f)
		view.setDoubleTapZoomDuration(300)
		view.setOnImageEventListener(onImageEventListener)
		view.isPanEnabled = !vertical
		view.isZoomEnabled = !vertical
		view.setQuickScaleEnabled(false)
		imageView = view
		// The width fills the layout and the height wraps the image; applyFitType later sets the
		// height to the parent height for aligned pages.
		addView(view, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
	}

	/**
	 * Unlike clearImage, this always frees the image, so even a call with false shows an empty
	 * view until showPage loads the page again.
	 */
	fun setImageHidden(isHidden: Boolean) {
		val view = imageView
		if (view != null) {
			when (view) {
				is SubsamplingScaleImageView -> {
					view.recycle()
				}
				is AppCompatImageView -> {
					view.setImageDrawable(null)
				}
			}
			view.isVisible = !isHidden
		}
	}

	fun showPage(uri: Uri, pageType: Int) {
		this.uri = uri
		// Page type 1 uses a ZoomImageView; any other value goes through replaceImageView and gets
		// a SubsamplingScaleImageView.
		if (pageType == 1) {
			val current = imageView
			if (current !is ZoomImageView) {
				removeView(current)
				val view: ZoomImageView = if (vertical) {
					VerticalZoomImageView(context, null)
				} else {
					TouchDisabledView(context, null)
				}
				// The listener is copied only when the view is created, so a later change to
				// onImageEventListener does not reach an existing view.
				view.onImageEventListener = onImageEventListener
				imageView = view
				addView(view, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
			}
		} else {
			replaceImageView()
		}
		setImage(uri)
	}

	fun applyFitType(fitType: Int, rtl: Boolean) {
		this.fitType = fitType
		this.rtl = rtl
		// Only the tiled view is fitted; with a ZoomImageView child this call just stores fitType
		// and rtl.
		val view = imageView as? SubsamplingScaleImageView
		if (view != null) {
			view.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM)
			// Height fitting needs a PageImageView, fit type 1 and aligned left true by the last
			// measure pass; every other case fits to the width.
			if (view is PageImageView && fitType == 1 && aligned) {
				val parentHeight = parentHeight
				if (view.layoutParams.height != parentHeight) {
					view.updateLayoutParams {
						height = parentHeight
					}
				}
				// Scales so the source height fills the parent: a parent of 2000 px and an sHeight
				// of 1000 give 2.0. The max scale equals the min, so zoom stays fixed, and the
				// centre point is the source's right edge for rtl and its left edge otherwise.
				view.minScale = parentHeight / view.sHeight.toFloat()
				view.setMaxScale(view.minScale)
				view.setQuickScaleEnabled(true)
				view.setScaleAndCenter(
					view.minScale,
					PointF(
						if (rtl) view.sWidth.toFloat() else 0f,
						view.sHeight / 2f,
					),
				)
			} else {
				if (view.layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
					view.updateLayoutParams {
						height = ViewGroup.LayoutParams.WRAP_CONTENT
					}
				}
				// Width fit: a view width of 1080 and an sWidth of 720 give 1.5, centred
				// horizontally with the centre point at the top of the source.
				view.minScale = view.width / view.sWidth.toFloat()
				view.setMaxScale(view.minScale)
				view.setQuickScaleEnabled(false)
				view.setScaleAndCenter(
					view.minScale,
					PointF(
						view.sWidth / 2f,
						0f,
					),
				)
			}
			// Relayout so the changed height and scale take effect.
			requestLayout()
		}
	}

	fun setAligned(aligned: Boolean) {
		this.aligned = aligned
	}

	fun setRtl(rtl: Boolean) {
		this.rtl = rtl
	}

	fun setVertical(vertical: Boolean) {
		this.vertical = vertical
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		var maxHeight = 0
		var maxWidth = 0
		var childState = 0
		val count = childCount
		// When either spec is not EXACTLY, the match-parent children must be measured again
		// against the final size.
		val measureMatchParentChildren =
			MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY ||
				MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
		matchParentChildren.clear()
		for (i in 0 until count) {
			val child = getChildAt(i)
			// measureAllChildren makes GONE children count toward the size as well.
			if (measureAllChildren || child.visibility != GONE) {
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
				val lp = child.layoutParams as LayoutParams
				maxWidth = maxWidth.coerceAtLeast(child.measuredWidth + lp.leftMargin + lp.rightMargin)
				maxHeight = maxHeight.coerceAtLeast(child.measuredHeight + lp.topMargin + lp.bottomMargin)
				childState = View.combineMeasuredStates(childState, child.measuredState)
				if (measureMatchParentChildren && (lp.width == -1 || lp.height == -1)) {
					matchParentChildren.add(child)
				}
			}
		}
		maxWidth += paddingLeft + paddingRight
		maxHeight += paddingTop + paddingBottom
		maxHeight = maxHeight.coerceAtLeast(getSuggestedMinimumHeight())
		maxWidth = maxWidth.coerceAtLeast(getSuggestedMinimumWidth())
		foreground?.apply {
			maxHeight = maxHeight.coerceAtLeast(minimumHeight)
			maxWidth = maxWidth.coerceAtLeast(minimumWidth)
		}
		// In paged mode the page is at least as tall as the enclosing list
		val minHeight = if (vertical || imageView == null) {
			aligned = false
			0
		} else {
			val maxHeight = parentHeight
			// For the tiled view, aligned means the image scaled to the width from the last layout
			// is shorter than the parent. An sWidth of 1000, sHeight of 1500 and width of 1080
			// give 1620, which is aligned under a 2000 px parent, while 3000 x 1000 gives 3240 and
			// is not. Other views compare their measured height.
			aligned = when (val view = imageView) {
				is SubsamplingScaleImageView -> ((view.sHeight.toDouble() / view.sWidth) * width).toInt() < maxHeight
				else -> view!!.measuredHeight < maxHeight
			}
			val imageHeight = imageView!!.measuredHeight
			// The minimum height is the taller of the image child and the parent height.
			imageHeight.coerceAtLeast(maxHeight)
		}
		val measuredWidth = resolveSizeAndState(maxWidth, widthMeasureSpec, childState)
		val measuredHeight = resolveSizeAndState(maxHeight, heightMeasureSpec, childState shl MEASURED_HEIGHT_STATE_SHIFT)
		// minHeight is applied after resolveSizeAndState, so the result can exceed the limit in
		// heightMeasureSpec.
		setMeasuredDimension(measuredWidth, measuredHeight.coerceAtLeast(minHeight))
		// The second pass runs only when more than one match-parent child was collected; with a
		// single such child it is skipped.
		if (matchParentChildren.size > 1) {
			for (j in matchParentChildren.indices) {
				val child = matchParentChildren[j]
				val lp = child.layoutParams as MarginLayoutParams
				val childWidthMeasureSpec = if (lp.width == -1) {
					val width = this.measuredWidth - paddingLeft - paddingRight - lp.leftMargin - lp.rightMargin
					MeasureSpec.makeMeasureSpec(width.coerceAtLeast(0), MeasureSpec.EXACTLY)
				} else {
					getChildMeasureSpec(
						widthMeasureSpec,
						paddingLeft + paddingRight + lp.leftMargin + lp.rightMargin,
						lp.width,
					)
				}
				val childHeightMeasureSpec = if (lp.height == -1) {
					val height = this.measuredHeight - paddingTop - paddingBottom - lp.topMargin - lp.bottomMargin
					MeasureSpec.makeMeasureSpec(height.coerceAtLeast(0), MeasureSpec.EXACTLY)
				} else {
					getChildMeasureSpec(
						heightMeasureSpec,
						paddingTop + paddingBottom + lp.topMargin + lp.bottomMargin,
						lp.height,
					)
				}
				child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
			}
		}
	}

	companion object {

		/**
		 * Not 1, so until applyFitType is called the width fit applies.
		 */
		const val DEFAULT_FIT_TYPE = 0
	}
}
