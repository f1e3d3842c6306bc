package themes

import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import databinding.DrawerContentBinding
import ru.zenvavo.R
import ru.zenvavo.feature.main.ui.MainActivity

/**
 * The drawer's theme button, chosen by [branch]: 2 steps the "theme" setting on (0 light, 1 dark,
 * 2 as the system) and applies it.
 */
class ThemeToggleListener(val branch: Int, val activity: MainActivity, val drawer: DrawerContentBinding) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (branch) {
            2 -> {
                val theme = activity.viewModel.preferences.theme
                val mode = (theme.get() + 1) % 3
                theme.set(mode)
                // The same icons as MainActivity sets at start: light, system, dark.
                drawer.themeButton.setIconResource(
                    if (mode != 0) {
                        if (mode != 2) R.drawable.ic_theme_system else R.drawable.ic_theme_dark
                    } else {
                        R.drawable.ic_theme_light
                    }
                )
                applyNightMode(mode)
            }
            else -> throw IllegalArgumentException("no theme branch $branch")
        }
    }

    companion object {
        /** Applies a "theme" setting's value (0 light, 1 dark, 2 as the system), as the app's start does too. */
        @JvmStatic
        fun applyNightMode(mode: Int) = AppCompatDelegate.setDefaultNightMode(
            when (mode) {
                0 -> AppCompatDelegate.MODE_NIGHT_NO
                1 -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )
    }
}
