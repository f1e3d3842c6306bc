/*
 * The index chooses what is returned: a sheet height, the themeId argument, or a context.
 */
package app.ixlaria

import android.view.ContextThemeWrapper
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class DialogThemeLambda(private val fragment: VoteBottomSheetFragment, private val index: Int) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        when (index) {
            // This is 95% of the screen height, truncated. For example, 2001 pixels gives 1900.
            0 -> return (fragment.requireContext().resources.displayMetrics.heightPixels * 0.95f).toInt()
            1 -> return fragment.arguments?.getInt("themeId", -1) ?: -1
            else -> return if (fragment.themeResId == -1)
                fragment.requireContext()
            else
                ContextThemeWrapper(fragment.requireContext(), fragment.themeResId)
        }
    }
}
