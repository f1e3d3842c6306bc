/*
 * Handles clicks for ContentSettingsFragment: mode 0 navigates back, and any other mode launches
 * ApplyFilterAction on Dispatchers.Default through ViewModelExtensions.launch, passing the view
 * model's loadingState along.
 */
package app.ui.events

import android.view.View
import base.ViewModelExtensions
import kotlinx.coroutines.Dispatchers

class ClickHandler(
    private val owner: ContentSettingsFragment,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> owner.navigateBack()
            else -> {
                val viewModel = owner.viewModel
                ViewModelExtensions.launch(
                    viewModel,
                    viewModel.loadingState,
                    Dispatchers.Default,
                    ApplyFilterAction(viewModel, null),
                )
            }
        }
    }
}
