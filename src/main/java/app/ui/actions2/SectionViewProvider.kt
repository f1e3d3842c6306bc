/*
 * Supplies a fresh container from the section each time it is invoked; action 0 returns it as
 * created, and any other action returns it hidden.
 */
package app.ui.actions2

import android.view.View
import androidx.core.view.isVisible
import kotlin.jvm.functions.Function0
import ru.zenvavo.ui.widgets.NavigationCollapseSection

class SectionViewProvider(
    private val section: NavigationCollapseSection,
    private val action: Int
) : Function0<View?> {
    override fun invoke(): View? {
        return when (action) {
            0 -> {
                section.createContainer(false)
            }
            else -> {
                section.createContainer(false).apply {
                    // isVisible = false sets visibility to GONE.
                    isVisible = false
                }
            }
        }
    }
}
