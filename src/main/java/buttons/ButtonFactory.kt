package buttons

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.ViewGroup
import ru.zenvavo.feature.core.ui.widgets.MaterialButton

/** Flat icon buttons for a toolbar's action row. */
object ButtonFactory {
    fun create(context: Context, layoutParams: ViewGroup.LayoutParams): MaterialButton =
        MaterialButton(context).apply {
            this.layoutParams = layoutParams
            // No fill, insets or minimum size: the button draws only its icon and ripple.
            backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
            iconGravity = com.google.android.material.button.MaterialButton.ICON_GRAVITY_TEXT_START
            insetTop = 0
            insetBottom = 0
            minWidth = 0
            minimumWidth = 0
            minHeight = 0
            minimumHeight = 0
        }
}
