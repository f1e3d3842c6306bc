/*
 * Fades the header background in as the app bar collapses, reaching full opacity early in the
 * scroll.
 */
package app.comment

import databinding.FragmentReviewBinding as ListBinding
import kotlin.math.abs
import ui.animation.OffsetChangedListener

class AppBarOffsetListener(private val binding: ListBinding) : OffsetChangedListener {
    override fun onOffsetChanged(verticalOffset: Int) {
        // With totalScrollRange 500, offset -35 gives 35/70*255 = 127.5, so alpha 127; any offset
        // past 70 clamps to 255.
        val alpha = (abs(verticalOffset) / (binding.appBar.totalScrollRange * 0.14f)) * 255
        binding.headerBackground.background.alpha = alpha.coerceIn(0f, 255f).toInt()
    }
}
