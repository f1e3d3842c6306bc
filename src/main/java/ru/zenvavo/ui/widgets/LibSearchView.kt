/*
 * Outside edit mode, resizes an inner ImageView found by id and tints it with the appAccent01
 * theme color.
 */
package ru.zenvavo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.support.v4.media.session.a_2
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.core.widget.ImageViewCompat
import np.NPFog
import ru.zenvavo.R
import app.helpers.resolveColor

class LibSearchView(context: Context, attrs: AttributeSet?) : SearchView(context, attrs, 0) {

    init {
        // isInEditMode is true in layout previews, and there this lookup is skipped.
        if (!isInEditMode) {
            findViewById<ImageView>(NPFog.d(2071838161)).apply {
                layoutParams.width = a_2.u(34)
                layoutParams.height = a_2.u(34)
                ImageViewCompat.setImageTintList(
                    this,
                    ColorStateList.valueOf(context.resolveColor(
                        R.attr.appAccent01
                    ))
                )
            }
        }
    }
}
