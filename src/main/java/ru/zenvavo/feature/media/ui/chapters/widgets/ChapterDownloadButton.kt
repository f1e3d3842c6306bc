/*
 * Shows the download status of a chapter as a round, see-through icon button with a small circular
 * progress indicator centred over it. Neither child handles touches or saves state, so touches
 * fall through to the frame, and after recreation the shown icon comes only from the next setState
 * call. setState chooses what appears. A completed or failed state shows the check icon with the
 * indicator visible. Any other state shows the folder or download icon, picked by local, and hides
 * the indicator.
 */
package ru.zenvavo.feature.media.ui.chapters.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import dimens.DimensionUtils
import app.download.DownloadState
import app.helpers.ThemeColors
import ru.zenvavo.R
import ru.zenvavo.feature.core.ui.widgets.LibButton
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.EdgeTreatment
import com.google.android.material.shape.RelativeCornerSize
import com.google.android.material.shape.ShapeAppearanceModel

class ChapterDownloadButton(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private val button = LibButton(context, attrs).apply {
        id = generateViewId()

        // Only the last corner sizes take effect, because the zero absolute sizes are overwritten.
        // RelativeCornerSize(0.5f) makes each radius half the shorter side, so a 40 by 40 button
        // becomes a circle and a wider one a pill.
        shapeAppearanceModel = ShapeAppearanceModel.Builder().apply {
            setTopLeftCorner(CornerTreatment())
            setTopRightCorner(CornerTreatment())
            setBottomRightCorner(CornerTreatment())
            setBottomLeftCorner(CornerTreatment())

            setTopLeftCornerSize(AbsoluteCornerSize(0f))
            setTopRightCornerSize(AbsoluteCornerSize(0f))
            setBottomRightCornerSize(AbsoluteCornerSize(0f))
            setBottomLeftCornerSize(AbsoluteCornerSize(0f))

            setTopEdge(EdgeTreatment())
            setRightEdge(EdgeTreatment())
            setBottomEdge(EdgeTreatment())
            setLeftEdge(EdgeTreatment())

            val relativeCornerSize = RelativeCornerSize(0.5f)
            setTopLeftCornerSize(relativeCornerSize)
            setTopRightCornerSize(relativeCornerSize)
            setBottomRightCornerSize(relativeCornerSize)
            setBottomLeftCornerSize(relativeCornerSize)
        }.build()

        // A transparent tint and ripple, with no state list animator, leave only the icon visible,
        // with no press feedback or elevation change. setButtonTint can later give the button a
        // background.
        backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)

        stateListAnimator = null

        iconTint = ColorStateList.valueOf(ThemeColors.resolveColor(context, R.attr.colorOnSurfaceVariant))
        iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
        iconPadding = 0
        iconSize = DimensionUtils.dpToPx(context, 12)
        setIconResource(R.drawable.ic_download)

        // Not clickable or focusable, so touches go to the frame, and its state is never saved.
        isClickable = false
        isFocusable = false
        isSaveEnabled = false
    }

    private val progressIndicator = CircularProgressIndicator(context, attrs).apply {
        id = generateViewId()
        setIndicatorColor(ThemeColors.resolveColor(context, R.attr.colorPrimary))
        setTrackColor(ThemeColors.resolveColor(context, 2130968876))
        indicatorSize = DimensionUtils.dpToPx(context, 22)
        // Truncated to whole pixels: 1.5dp becomes 3 at density 2 and 2 at density 1.5.
        trackThickness = DimensionUtils.dpToPx(context, 1.5f).toInt()
        isClickable = false
        isFocusable = false
        isSaveEnabled = false
    }

    /**
     * Read only in setState, so a change alters the icon only at the next setState call.
     */
    var local = false

    init {
        addView(button, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

        val progress = progressIndicator
        val size = FrameLayout.LayoutParams.WRAP_CONTENT
        addView(progress, FrameLayout.LayoutParams(size, size).apply {
            gravity = Gravity.CENTER
            // For a centred child of a FrameLayout, the end margin shifts the indicator 1dp toward
            // the start.
            marginEnd = DimensionUtils.dpToPx(context, 1)
        })

        isSaveEnabled = false
    }

    fun setButtonTint(color: Int) {
        button.backgroundTintList = ColorStateList.valueOf(color)
    }

    fun setState(state: DownloadState) {
        // Indeterminate mode is applied before either branch, so it is set even when the indicator
        // is then hidden.
        val indeterminate = state.isIndeterminate()
        progressIndicator.apply {
            isIndeterminate = indeterminate
        }

        if (state.isCompleted || state.isFailed) {
            button.setIconResource(R.drawable.ic_check)
            progressIndicator.visibility = VISIBLE
            return
        }

        button.apply {
            setIconResource(
                if (local) R.drawable.ic_folder
                else R.drawable.ic_download
            )
        }
        progressIndicator.visibility = GONE
    }
}
