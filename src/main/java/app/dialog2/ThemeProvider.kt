package app.dialog2

import android.content.Context
import android.view.ContextThemeWrapper

class ThemeProvider(
    private val fragment: AuthDialogFragment,
    private val kind: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        when (kind) {
            0 -> return fragment.arguments?.getString("currentLabel")

            // Yields -1 when the arguments are null or have no "themeId". Callers treat -1 as no theme.
            1 -> return fragment.arguments?.getInt("themeId", -1) ?: -1

            else -> {
                // With no theme id, requireContext() is used as is. Otherwise the theme wraps the dialog's context, or
                // requireContext() when there is no dialog.
                val ctx: Context = if (fragment.getThemeId() == -1) {
                    fragment.requireContext()
                } else {
                    val dialog = fragment.dialog
                    val base = dialog?.context ?: fragment.requireContext()
                    ContextThemeWrapper(base, fragment.getThemeId())
                }
                return ctx
            }
        }
    }
}
