package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import app.helpers.ThemeColors
import ru.zenvavo.R

/** The app's theme for Compose screens: the colours of the screen's own theme (the source's, light or dark). */
object AppTheme {

    val colors: AppColors
        @Composable get() {
            val context = LocalContext.current
            return AppColors(
                background = Color(ThemeColors.resolveColor(context, R.attr.backgroundMain)),
                accent = Color(ThemeColors.resolveColor(context, R.attr.appAccent01)),
                surface = Color(ThemeColors.resolveColor(context, com.google.android.material.R.attr.colorSurfaceContainerHighest)),
            )
        }
}

/** The screen's [background], the [accent] of bars and buttons, and the [surface] of tracks and cards. */
class AppColors(val background: Color, val accent: Color, val surface: Color)
