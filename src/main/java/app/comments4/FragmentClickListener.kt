package app.comments4

import android.view.View

internal class FragmentClickListener(
    private val fragment: SimilarRulesFragment,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Every mode dismisses the sheet, so the mode does not change the outcome.
        when (this.mode) {
            0 -> fragment.dismiss()
            else -> fragment.dismiss()
        }
    }
}
