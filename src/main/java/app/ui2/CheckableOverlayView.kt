/*
 * A frame that tracks a selected flag and shows it with a theme-accent background, either set at
 * once or faded by a ValueAnimator. It also shows a small badge image, added on the first change
 * of the flag and then switched between visible and gone. Disabling the frame dims it and tints
 * the optional icon.
 */
package app.ui2

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import app.helpers.ThemeColors
import listeners.AlphaUpdateListener
import app.anim.Interpolators
import app.views.ContextViewFactory
import ru.zenvavo.R

class CheckableOverlayView(context: Context) : FrameLayout(context) {
	var label: String? = null

	var icon: ImageView? = null


	/**
	 * The badge is built on first access inside setSelectedAnimated, so a view whose state never
	 * changes never builds it.
	 */
	val badge: Lazy<Any> = lazy(ContextViewFactory(context, 2))

	public var selectedState: Boolean = false

	var animator: ValueAnimator? = null

	fun setSelectedAnimated(selected: Boolean, animated: Boolean) {
		// A call that matches selectedState changes nothing, and assigning selectedState directly
		// skips the background and badge updates.
		if (selectedState != selected) {
			selectedState = selected
			if (animated) {
				// Sets the highlight directly; the other branch fades between the two colors.
				var color: Int
				if (selected) {
					color = ThemeColors.withAlpha(ThemeColors.resolveColor(context, R.attr.foregroundAccent), 51)
				} else {
					color = android.graphics.Color.TRANSPARENT
				}
				setBackgroundColor(color)
			} else {
				var normalBg = ThemeColors.withAlpha(ThemeColors.resolveColor(context, R.attr.foregroundAccent), 51)
				// Cancels any fade still running so that two animators never write the background
				// at once, for example when deselecting 100 ms into a 200 ms select fade.
				animator?.cancel()
				animator = ValueAnimator.ofArgb(
					if (selected) android.graphics.Color.TRANSPARENT else normalBg,
					if (selected) normalBg else android.graphics.Color.TRANSPARENT
				)
				animator?.setDuration(200L)
				animator?.setInterpolator(Interpolators.DEFAULT)
				animator?.addUpdateListener(AlphaUpdateListener(9, this))
				animator?.start()
			}
			var badgeView = badge.value as ImageView
			var visibility: Int
			if (selected) {
				visibility = 0
			} else {
				visibility = 8
			}
			badgeView.setVisibility(visibility)
			// The badge is attached at most once; once indexOfChild finds it, later calls only
			// change its visibility.
			if (indexOfChild(badge.value as ImageView) == -1) {
				var badgeView = badge.value as ImageView
				var layoutParams = LayoutParams(
					android.support.v4.media.session.a_2.u(8),
					android.support.v4.media.session.a_2.u(8)
				)
				layoutParams.gravity = Gravity.END
				layoutParams.setMarginEnd(android.support.v4.media.session.a_2.u(3))
				layoutParams.topMargin = android.support.v4.media.session.a_2.u(3)
				addView(badgeView, layoutParams)
			}
		}
	}

	override fun setEnabled(enabled: Boolean) {
		super.setEnabled(enabled)
		// Enabling restores full opacity and passes a null tint list, which removes any tint set
		// while the view was disabled.
		setAlpha(if (enabled) 1.0f else 0.3f)
		icon?.setImageTintList(
			if (enabled) {
				null
			} else {
				ColorStateList.valueOf(ThemeColors.resolveColor(context, R.attr.foregroundHinted))
			})
	}
}
