package app.signin

import android.content.Context
import android.content.res.Configuration
import app.di.AppComponent
import ru.zenvavo.LibApp

/** The look that a screen has: light, dark, or black (dark with the "black_theme" setting on). */
enum class AppTheme {
    LIGHT, DARK, BLACK;

    companion object {
        /** The look of [context]: its night mode, and in the dark the "black_theme" setting. */
        @JvmStatic
        fun getCurrent(context: Context): AppTheme {
            val night = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
            if (!night) return LIGHT
            val preferences = ((context.applicationContext as LibApp).generatedComponent() as AppComponent).appPreferences.get()
            return if (preferences.preferenceStore.getBoolean("black_theme", false).get()) BLACK else DARK
        }
    }
}
