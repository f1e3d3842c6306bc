/*
 * When the background is a MaterialShapeDrawable with a fill color, replaces it with a plain color
 * background of that fill's default color; any other background is kept.
 */
package ru.zenvavo.ui.widgets

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.shape.MaterialShapeDrawable

class LibAppBarLayout(context: Context, attrs: AttributeSet?) : AppBarLayout(context, attrs) {

    init {
        val background = this.background
        if(background is MaterialShapeDrawable) {
            background.fillColor?.let {csl ->
                setBackgroundColor(csl.defaultColor)
            }
        }
    }
}
