/*
 * Text view that shows one compound icon at its start or end, with size, tint, padding and gravity
 * read from styled attributes. Setting icon reapplies the drawable through updateIcon, while
 * changes to iconSize, iconGravity or iconTint take effect only on the next updateIcon call.
 */
package ru.zenvavo.feature.core.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.withStyledAttributes
import android.support.v4.media.session.a_2
import ru.zenvavo.R.styleable as StyleableAttrs

class TextIcon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs, 0) {
    private var iconDrawable: Drawable? = null

    var icon: Drawable?
        get() = iconDrawable
        set(value) {
            iconDrawable = value
            updateIcon()
        }

    var iconSize = 0
    var iconGravity = 0
    var iconTint: ColorStateList = ColorStateList.valueOf(Color.WHITE)
        get() = field
        set(value) {
            field = value
        }
    /**
     * Backed by the text view's compound drawable padding, so no field of its own is kept.
     */
    var iconPadding: Int
        get() = compoundDrawablePadding
        set(value) = setCompoundDrawablePadding(value)

    init {
        context.withStyledAttributes(attrs, StyleableAttrs.TextIcon) {
            // Defaults come from a_2.v with 14 and 8, gravity defaults to 2 and tint to white.
            iconSize = getDimensionPixelSize(3, a_2.v(context, 14))
            iconGravity = getInteger(1, 2)
            iconTint = getColorStateList(4) ?: ColorStateList.valueOf(Color.WHITE)
            iconPadding = getDimensionPixelSize(2, a_2.v(context, 8))
            iconDrawable = getDrawable(0)
        }

        // Runs only when the attribute supplied a drawable, after every field has been read.
        iconDrawable?.let { updateIcon() }
    }

    fun updateIcon() {
        iconDrawable?.let { icon ->
            icon.mutate().also {
                iconDrawable = it
            }.apply {
                setTintList(iconTint)
                // A size of 0 falls back to the drawable's own size, e.g. a 24 by 24 drawable gets
                // bounds 0, 0, 24, 24.
                val right = if (iconSize != 0) iconSize else intrinsicWidth
                val bottom = if (iconSize != 0) iconSize else intrinsicHeight
                setBounds(0, 0, right, bottom)

                setVisible(true, true)
            }
        }
        // 2 places the icon at the start, 4 at the end
        when (iconGravity) {
            // Any other gravity value leaves the compound drawables unchanged.
            2 -> setCompoundDrawables(iconDrawable, null, null, null)
            4 -> setCompoundDrawables(null, null, iconDrawable, null)
        }
    }
}
