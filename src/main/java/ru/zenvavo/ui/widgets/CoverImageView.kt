/*
 * Forces a fixed shape: after normal measuring, the height becomes width * 18 / 13 rounded,
 * whatever the height spec. A width of 130 gives a height of 180.
 */
package ru.zenvavo.ui.widgets

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.imageview.ShapeableImageView
import kotlin.math.roundToInt

class CoverImageView(
    context: Context,
    attrs: AttributeSet? = null,
) : ShapeableImageView(context, attrs) {
    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = measuredWidth
        setMeasuredDimension(width, (width * 18f / 13f).roundToInt())
    }
}
