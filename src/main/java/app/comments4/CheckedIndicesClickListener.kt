/*
 * Collects the positions of the checked boxes in the similar-rules sheet and passes them to
 * SimilarSectionUpdater. The updater runs on the default dispatcher through launchWithLoading,
 * with the fragment's touchFeedback value as the loading state. The callback given to it stores
 * acceptance of similar rules once, then calls M1 on the fragment.
 */
package app.comments4

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import app.profile.ViewUpdateLambda
import app.ui.binding.SimilarRulesBinding
import ui.base.BaseViewModel

internal class CheckedIndicesClickListener(
    private val fragment: SimilarRulesFragment,
    private val binding: SimilarRulesBinding,
    private val acceptAddingSimilar: Boolean,
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Positions count every child of the container, not only checkboxes: children [unchecked
        // box, checked box, text, checked box] give [2, 4].
        val checkedArray = buildList {
            val container = binding.linearLayoutCheckboxes
            var counter = 0
            var i = 0
            while (i < container.childCount) {
                val child = container.getChildAt(i) ?: throw IndexOutOfBoundsException()
                val idx = counter
                counter++
                // Checked positions are stored 1-based
                if (child is AppCompatCheckBox && child.isChecked) {
                    add(idx + 1)
                }
                i++
            }
        }.toIntArray()

        val vm = fragment.viewModel.value
        val screen = fragment.media.value
        val loading = fragment.touchFeedback.value

        val addListener = {
            if (!acceptAddingSimilar) {
                // Written only when the flag passed in was false, so an already stored acceptance
                // is not set again.
                fragment.viewModel.value.flowPreferences.store
                    .getBoolean("accept_adding_similar_rules", false).set(true)
            }
            fragment.M1()
        }
        val itemChangeListener = ViewUpdateLambda(12, fragment)
        BaseViewModel.launchWithLoading(
            vm,
            loading,
            kotlinx.coroutines.Dispatchers.Default,
            SimilarSectionUpdater(vm, screen, checkedArray, addListener, itemChangeListener, null)
        )
    }
}
