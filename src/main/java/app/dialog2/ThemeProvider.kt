package app.dialog2

import android.content.Context
import android.view.ContextThemeWrapper

class ThemeProvider(
    private val fragment: AuthDialogFragment,
    private val kind: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        when (kind) {
            0 -> return fragment.g?.getString("currentLabel")

            // Yields -1 when g is null or has no "themeId". Callers treat -1 as no theme.
            1 -> return fragment.g?.getInt("themeId", -1) ?: -1

            else -> {
                // With no theme id, G1() is used as is. Otherwise the theme wraps k0's context, or
                // G1() when k0 is null.
                val ctx: Context = if (fragment.getThemeId() == -1) {
                    fragment.G1()
                } else {
                    val dialog = fragment.k0
                    val base = dialog?.context ?: fragment.G1()
                    ContextThemeWrapper(base, fragment.getThemeId())
                }
                return ctx
            }
        }
    }
}
