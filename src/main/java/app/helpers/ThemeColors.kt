package app.helpers

import android.content.Context
import android.graphics.Color
import androidx.annotation.AttrRes
import androidx.core.graphics.ColorUtils
import com.google.android.material.color.MaterialColors

/**
 * A reader theme's colors (the book reader's themes, theme.ReaderTheme): its background and text,
 * the bars and the secondary text derived from them. The companion gives the colors that the
 * current theme gives to color attributes.
 */
interface ThemeColors {
    fun backgroundColor(): Int
    fun textColor(): Int
    fun appBarColor(): Int = backgroundColor()
    fun bottomBarColor(): Int = backgroundColor()
    fun secondaryTextColor(): Int = withAlpha(0.6f, textColor())
    fun isDark(): Boolean = ColorUtils.calculateLuminance(backgroundColor()) < 0.5

    companion object {
        /** The color of [attr] in the theme of [context] (a color state list gives its default color). */
        @JvmStatic
        fun resolveColor(context: Context, @AttrRes attr: Int): Int =
            MaterialColors.getColor(context, attr, Color.TRANSPARENT)

        /** [color] with its alpha channel set to [alpha] (0..255). */
        @JvmStatic
        fun withAlpha(color: Int, alpha: Int): Int = ColorUtils.setAlphaComponent(color, alpha)

        /** [color] with its alpha channel set to [fraction] of full opacity. */
        @JvmStatic
        fun withAlpha(fraction: Float, color: Int): Int = withAlpha(color, (fraction * 255).toInt())
    }
}

/** The color of [attr] in this context's theme. */
fun Context.resolveColor(@AttrRes attr: Int): Int = ThemeColors.resolveColor(this, attr)
