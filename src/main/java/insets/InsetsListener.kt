package insets

import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import ru.zenvavo.R

/**
 * Window insets listener whose action is chosen by [branch]. Branch 20, the setup screen, pads
 * its root by the system bars so the controls stay clear of them. Branch 12, the main screen, turns
 * the side and bottom insets into the root's margins; the top inset pads only the end drawer.
 */
class InsetsListener(val branch: Int, val owner: Any) : (View, Insets) -> Unit {

    override fun invoke(view: View, insets: Insets) {
        when (branch) {
            12 -> {
                view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    leftMargin = insets.left
                    rightMargin = insets.right
                    bottomMargin = insets.bottom
                }
                view.findViewById<View>(R.id.navigationView)?.updatePadding(top = insets.top)
            }
            20 -> view.updatePadding(
                left = insets.left, top = insets.top, right = insets.right, bottom = insets.bottom
            )
            else -> throw IllegalArgumentException("no insets branch $branch")
        }
    }
}
