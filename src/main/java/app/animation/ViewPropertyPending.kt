/*
 * Reads and writes animatable values, chosen by propertyId, on views, switch thumbs, folder item
 * listeners and progress drawable states, so one ViewProperty type can drive many kinds of object.
 * getPending casts the target to the type its id expects and returns the value cast to V, or null
 * for an id it has no case for. setPending stores the value. For the three progress states it also
 * recomputes segment fractions and colors from the new fraction, then invalidates the drawable so
 * it redraws. Ids 0 and 1 share a FolderItemListener's bounds and call counters, and the view only
 * moves once both have been set.
 */
package app.animation

import android.graphics.PointF
import android.graphics.Rect
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import app.math.MathHelpers
import app.progress.IndeterminateState
import app.progress.ProgressDrawable
import app.progress.ProgressRotation
import app.progress.ProgressSegment
import app.progress.ProgressState
import app.progress.SegmentedState
import app.timing.AnimationTiming
import com.bumptech.glide.e_2
import ru.zenvavo.ui.widgets.LibSwitch

// Moved out of ViewProperty.kt: ids 0 to 12 of set and 5, 7 to 12 of get (bounds, clip bounds, SwitchCompat thumb and
// the progress drawables' fractions). Only LibSwitch (id 13) builds a ViewProperty in the build, and the
// types these ids cast to are not in it. Each goes back into ViewProperty when its type comes in; this
// file stays out of the build.
@Suppress("UNCHECKED_CAST")
internal fun <O : Any, V : Any> ViewProperty<O, V>.getPending(`object`: O): V? = when (propertyId) {
    // The `as? V` after the when turns a value of the wrong type into null rather than throwing.
    5 -> ViewHelper.impl.getViewValue(`object` as View)
    7 -> (`object` as SwitchCompat).mThumbPosition
    8 -> (`object` as ProgressState).animationFraction
    9 -> (`object` as ProgressState).completeEndFraction
    10 -> (`object` as ProgressRotation).getAnimatedFraction()
    11 -> (`object` as IndeterminateState).animationFraction
    12 -> (`object` as SegmentedState).animationFraction
    else -> null
} as? V

@Suppress("UNCHECKED_CAST")
internal fun <O : Any, V : Any> ViewProperty<O, V>.setPending(`object`: O, value: V) {
    // Each branch casts the target and the value to the types its id expects, so a mismatched pair
    // throws ClassCastException.
    when (propertyId) {
        0 -> {
            val listener = `object` as FolderItemListener
            val point = value as PointF
            listener.left = Math.round(point.x)
            listener.top = Math.round(point.y)
            // Counting each side lets the top-left and bottom-right points of one frame arrive in
            // either order. The bounds are applied only when both counters are equal, and then
            // both restart at zero.
            listener.topLeftCalls++
            if (listener.topLeftCalls == listener.bottomRightCalls) {
                val left = listener.left
                val top = listener.top
                val right = listener.right
                val bottom = listener.bottom
                ViewHelper.setLeftTopRightBottom(listener.view, left, top, right, bottom)
                listener.topLeftCalls = 0
                listener.bottomRightCalls = 0
            }
        }
        1 -> {
            val listener = `object` as FolderItemListener
            val point = value as PointF
            listener.right = Math.round(point.x)
            listener.bottom = Math.round(point.y)
            listener.bottomRightCalls++
            if (listener.topLeftCalls == listener.bottomRightCalls) {
                val left = listener.left
                val top = listener.top
                val right = listener.right
                val bottom = listener.bottom
                ViewHelper.setLeftTopRightBottom(listener.view, left, top, right, bottom)
                listener.topLeftCalls = 0
                listener.bottomRightCalls = 0
            }
        }
        // Moves only the right and bottom edges, keeping left and top, so the view is resized from
        // its top-left corner.
        2 -> {
            val view = `object` as View
            val point = value as PointF
            ViewHelper.setLeftTopRightBottom(view, view.left, view.top, Math.round(point.x), Math.round(point.y))
        }
        // Moves only the left and top edges, keeping right and bottom, so the size changes by the
        // opposite corner.
        3 -> {
            val view = `object` as View
            val point = value as PointF
            ViewHelper.setLeftTopRightBottom(view, Math.round(point.x), Math.round(point.y), view.right, view.bottom)
        }
        // Moves the view while keeping its size: a 100×50 view set to (10.4, 20.6) gets left 10,
        // top 21, right 110 and bottom 71.
        4 -> {
            val view = `object` as View
            val point = value as PointF
            val left = Math.round(point.x)
            val top = Math.round(point.y)
            ViewHelper.setLeftTopRightBottom(view, left, top, view.width + left, view.height + top)
        }
        5 -> ViewHelper.impl.setViewValue(`object` as View, value as Float)
        6 -> (`object` as View).clipBounds = value as Rect
        7 -> (`object` as SwitchCompat).setThumbPosition(value as Float)
        8 -> {
            val state = `object` as ProgressState
            state.animationFraction = value as Float
            // progressN is the fraction scaled to integer steps (0.5 gives 2700), which is then
            // timed against each stage's delay and span.
            val progressN = (state.animationFraction * 5400f).toInt()
            // Only the first segment is animated here, so the list must hold at least one.
            val segments = state.segments as ArrayList<ProgressSegment>
            val segment = segments[0]
            // Start trails end by 20 and both grow by 1520 per unit of fraction: at 0.5 they are
            // 740 and 760 before the stage offsets.
            segment.startFraction = 1520f * state.animationFraction - 20f
            segment.endFraction = 1520f * state.animationFraction
            val interpolator = state.interpolator
            // Each of the four expand stages adds 250 times its interpolated stage fraction to the
            // end, and the collapse stages below do the same to the start.
            for (i in 0..3) {
                val leftAlpha = AnimationTiming.fractionInRange(progressN, ProgressState.expandDelays[i], 667)
                segment.endFraction += interpolator.getInterpolation(leftAlpha) * 250f
            }
            for (i in 0..3) {
                val rightAlpha = AnimationTiming.fractionInRange(progressN, ProgressState.collapseDelays[i], 667)
                segment.startFraction += interpolator.getInterpolation(rightAlpha) * 250f
            }
            // completeEndFraction pulls the start toward the end: at 0 the start is unchanged, at
            // 1 it equals the end. Both are then divided by 360, so 360 becomes 1.
            segment.startFraction = ((segment.endFraction - segment.startFraction) * state.completeEndFraction + segment.startFraction) / 360f
            segment.endFraction /= 360f
            // Only the first of the four color stages whose fraction lies in 0..1 recolors the
            // segment, because the loop breaks after it. With none in range, the segment keeps its
            // previous color.
            var i = 0
            while (i < 4) {
                val colorAlpha = AnimationTiming.fractionInRange(progressN, ProgressState.colorFadeDelays[i], 333)
                if (colorAlpha in 0f..1f) {
                    val colors = state.spec.colors
                    // colorIndexOffset rotates which pair of spec colors is blended, wrapping with
                    // modulo: with three colors, stage 2 and offset 2 blend colors 1 and 2.
                    val currentIndex = (i + state.colorIndexOffset) % colors.size
                    val nextIndex = (currentIndex + 1) % colors.size
                    val currentColor = colors[currentIndex]
                    val nextColor = colors[nextIndex]
                    val segmentAlpha = interpolator.getInterpolation(colorAlpha)
                    val lastSegment = segments[0]
                    // Blends the two colors channel by channel in linear (gamma 2.2) space
                    val startAlpha = (currentColor shr 24 and 255) / 255f
                    val startRed = Math.pow(((currentColor shr 16 and 255) / 255f).toDouble(), 2.2).toFloat()
                    val startGreen = Math.pow(((currentColor shr 8 and 255) / 255f).toDouble(), 2.2).toFloat()
                    val startBlue = Math.pow(((currentColor and 255) / 255f).toDouble(), 2.2).toFloat()
                    val endRed = Math.pow(((nextColor shr 16 and 255) / 255f).toDouble(), 2.2).toFloat()
                    val endGreen = Math.pow(((nextColor shr 8 and 255) / 255f).toDouble(), 2.2).toFloat()
                    val endBlue = Math.pow(((nextColor and 255) / 255f).toDouble(), 2.2).toFloat()
                    val alpha = MathHelpers.interpolate((nextColor shr 24 and 255) / 255f, startAlpha, segmentAlpha, startAlpha)
                    val red = MathHelpers.interpolate(endRed, startRed, segmentAlpha, startRed)
                    val green = MathHelpers.interpolate(endGreen, startGreen, segmentAlpha, startGreen)
                    val blue = MathHelpers.interpolate(endBlue, startBlue, segmentAlpha, startBlue)
                    // 0.4545… is 1/2.2, so this undoes the 2.2 power and returns each blended
                    // channel to display values before scaling to 0–255.
                    val redValue = Math.pow(red.toDouble(), 0.45454545454545453).toFloat() * 255f
                    val greenValue = Math.pow(green.toDouble(), 0.45454545454545453).toFloat() * 255f
                    val blueValue = Math.pow(blue.toDouble(), 0.45454545454545453).toFloat() * 255f
                    // Packs alpha, red and green; blue is or-ed in on the next line.
                    val argb = (Math.round(alpha * 255f) shl 24) or (Math.round(redValue) shl 16) or (Math.round(greenValue) shl 8)
                    lastSegment.color = Math.round(blueValue) or argb
                    break
                }
                i++
            }
            (state.drawable as ProgressDrawable).invalidateSelf()
        }
        // Only stores the value; it takes effect when id 8 next recomputes the head segment's
        // start.
        9 -> (`object` as ProgressState).completeEndFraction = value as Float
        10 -> {
            val drawable = `object` as ProgressRotation
            val degrees = value as Float
            // Invalidates only when the fraction actually changes, so repeated equal values cause
            // no redraw.
            if (drawable.animatedFraction != degrees) {
                drawable.animatedFraction = degrees
                drawable.invalidateSelf()
            }
        }
        11 -> {
            val state = `object` as IndeterminateState
            state.animationFraction = value as Float
            val progressN = (state.animationFraction * 333f).toInt()
            val segments = state.segments as ArrayList<ProgressSegment>
            // The three segments tile the range 0 to 1. The first ends at the interpolated
            // progress, the second runs from there to the curve at progress plus 0.49925038, and
            // the third fills the rest up to 1.
            segments[0].startFraction = 0f
            val progress = AnimationTiming.fractionInRange(progressN, 0, 667)
            segments[0].endFraction = state.interpolator.getInterpolation(progress)
            segments[1].startFraction = segments[0].endFraction
            segments[1].endFraction = state.interpolator.getInterpolation(progress + 0.49925038f)
            segments[2].startFraction = segments[1].endFraction
            segments[2].endFraction = 1f
            // A pending color change waits until the second segment ends before 1. Each color then
            // shifts one segment along and the first takes the spec color at colorIndex. Clearing
            // the flag makes the shift happen once per change.
            if (state.colorDirty && segments[1].endFraction < 1f) {
                segments[2].color = segments[1].color
                segments[1].color = segments[0].color
                segments[0].color = state.spec.colors[state.colorIndex]
                state.colorDirty = false
            }
            (state.drawable as ProgressDrawable).invalidateSelf()
        }
        12 -> {
            val state = `object` as SegmentedState
            state.animationFraction = value as Float
            // Segment i reads interpolators, delays and durations at 2i for its start and 2i+1 for
            // its end; segment 1, for example, uses entries 2 and 3. Each array therefore needs
            // two entries per segment.
            val progressN = (state.animationFraction * 1800f).toInt()
            val segments = state.segments as ArrayList<ProgressSegment>
            for (i in segments.indices) {
                val segment = segments[i]
                segment.startFraction = e_2.f(state.interpolators[i * 2].getInterpolation(AnimationTiming.fractionInRange(progressN, SegmentedState.delays[i * 2], SegmentedState.durations[i * 2])), 0f, 1f)
                segment.endFraction = e_2.f(state.interpolators[i * 2 + 1].getInterpolation(AnimationTiming.fractionInRange(progressN, SegmentedState.delays[i * 2 + 1], SegmentedState.durations[i * 2 + 1])), 0f, 1f)
            }
            // A pending color change sets every segment to the spec color at colorIndex at once,
            // then clears the flag.
            if (state.colorDirty) {
                for (segment in segments) {
                    segment.color = state.spec.colors[state.colorIndex]
                }
                state.colorDirty = false
            }
            (state.drawable as ProgressDrawable).invalidateSelf()
        }
    }
}
