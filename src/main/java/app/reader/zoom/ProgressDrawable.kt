/*
 * Draws a wrapped badge drawable under a white circle, tilting the badge around the X axis in 3D
 * and shrinking it according to progress and rotationProgress. Construction starts a linear 1800
 * ms animator from 0 to 1, whose update and lifecycle listeners receive this drawable; draw reads
 * the public progress fields each time it runs.
 */
package app.reader.zoom

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Camera
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.DrawableWrapper
import interpolation.Interpolators
import listeners.AlphaUpdateListener
import ru.zenvavo.R

class ProgressDrawable(context: Context) :
  DrawableWrapper(F.a_2.b(context, R.drawable.ic_app_badge)!!) {

  var startProgress = 0.0f
  var progress = 0.0f
  var rotationProgress = 0.0f
  private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val camera = Camera()
  private val radius: Float = android.support.v4.media.session.a_2.s(4.0f * 2)
  var circleScale = 0.0f
  private val animator = ValueAnimator()

  var onTick: (() -> Unit)? = null

  init {
    paint.color = Color.WHITE
    paint.style = Paint.Style.FILL
    paint.isAntiAlias = true
    drawable!!.intrinsicWidth
    drawable!!.intrinsicHeight
    animator.addUpdateListener(AlphaUpdateListener(4, this))
    animator.addListener(ProgressAnimatorListener(0, this))
    animator.interpolator = Interpolators.LINEAR
    animator.duration = 1800L
    animator.setFloatValues(0f, 1f)
    animator.start()
  }

  override fun draw(canvas: Canvas) {
    // The circle sits 1.5 px right of the horizontal centre of the bounds, at y equal to radius,
    // and its size grows with circleScale from zero.
    val circleX = bounds.centerX() + 1.5f
    canvas.drawCircle(circleX, radius, circleScale * radius, paint)
    val error = 1.0f - rotationProgress
    val f2 = 0.1f * progress
    // Example: progress 1 and rotationProgress 0 give scale 0.7 × (1 − 0.1) = 0.63 and a 45° tilt,
    // while rotationProgress 1 cancels both, leaving 0.7 and no tilt.
    var scale = 1.0f - error * f2
    scale *= 0.7f
    val centerX = bounds.centerX() + drawable!!.intrinsicWidth / 2.0f * scale
    val centerY = bounds.centerY() + drawable!!.intrinsicHeight / 2.0f * scale
    val count = canvas.save()

    // Camera state is saved and restored around the pivot translate, rotate, translate sequence,
    // so the tilt applies only to this frame's canvas.
    camera.save()
    camera.translate(-centerX, -centerY, 0f)
    camera.rotateX(progress * 45.0f * error)
    camera.translate(centerX, centerY, 0f)
    camera.applyToCanvas(canvas)
    camera.restore()

    canvas.scale(scale, scale, centerX, centerY)
    super.draw(canvas)
    canvas.restoreToCount(count)
  }

  override fun getOpacity(): Int {
    return PixelFormat.TRANSLUCENT
  }

  /**
   * The filter reaches both the wrapped drawable and the circle paint, whereas tints are dropped.
   */
  override fun setColorFilter(colorFilter: ColorFilter?) {
    super.setColorFilter(colorFilter)
    paint.colorFilter = colorFilter
  }

  override fun setTint(tintColor: Int) {
    // discard
  }

  override fun setTintList(tint: ColorStateList?) {
    // discard
  }
}
