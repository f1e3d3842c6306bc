/*
 * Handles favourite-screen clicks: kind 0 navigates back, any other kind reloads favourites
 * through the view model.
 */
package app.favourite

import android.view.View
import ui.base.BaseViewModel
import kotlinx.coroutines.Dispatchers

class ClickActionListener(private val owner: FavouriteFragment, private val kind: Int) : View.OnClickListener {
  override fun onClick(view: View) {
    when (this.kind) {
      0 -> this.owner.navigateBack()
      else -> {
        val viewModel = this.owner.viewModel
        // A still-active previous load job blocks a new launch, so repeated taps don't stack
        // loads.
        if (viewModel.personLink?.isActive != true) viewModel.personLink = BaseViewModel.launchWithLoading(viewModel, viewModel.errorState, Dispatchers.Default, { viewModel.loadFavourite() })
      }
    }
  }
}
