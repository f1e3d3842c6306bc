package insets

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.updatePadding

/**
 * Window insets listener whose action is chosen by [branch]. Branch 20, the setup screen, pads
 * its root by the system bars so the controls stay clear of them.
 */
class InsetsListener(val branch: Int, val owner: Any) : (View, Insets) -> Unit {

    override fun invoke(view: View, insets: Insets) {
        when (branch) {
            20 -> view.updatePadding(
                left = insets.left, top = insets.top, right = insets.right, bottom = insets.bottom
            )
            else -> throw IllegalArgumentException("no insets branch $branch")
        }
    }
}
