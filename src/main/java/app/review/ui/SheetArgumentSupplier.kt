package app.review.ui

/**
 * 0 — флаг isParameters из аргументов листа, иначе владелец ViewModel.
 */
class SheetArgumentSupplier(
    private val parent: ReviewSettingsSheet,
    private val idx: Int
) : () -> Any? {

    override fun invoke(): Any? {
        // Any idx other than 0 yields the view model owner; the sheet passes 1 for that.
        return when (idx) {
            0 -> parent.requireArguments().getBoolean("isParameters")
            else -> parent.requireParentFragment()
        }
    }
}
