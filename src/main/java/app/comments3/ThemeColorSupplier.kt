/*
 * Resolves one of three theme color attributes against the owner fragment's context: mode 0, mode
 * 1, or any other value.
 */
package app.comments3

import app.helpers.ThemeColors

class ThemeColorSupplier(
    private val owner: CommentEditFragment,
    private val mode: Int,
) : Function0<Int> {
    override fun invoke(): Int {
        return when (mode) {
            0 -> ThemeColors.resolveColor(owner.requireContext(), 2130968720)
            1 -> ThemeColors.resolveColor(owner.requireContext(), 2130968916)
            else -> ThemeColors.resolveColor(owner.requireContext(), 2130969959)
        }
    }
}
