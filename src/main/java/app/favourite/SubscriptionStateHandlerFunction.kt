/*
 * Applies subscription-related values to the favourite fragment's views. Kind 0 takes a Boolean
 * busy flag, showing a progress bar in place of the subscribe icon and text; any other kind takes
 * a nullable pair and updates the second statistic, ignoring null.
 */
package app.favourite

import android.view.View
import app.favourite.FavouriteBinding
import app.formatting.ColorUtils
import ru.zenvavo.client.model.FavouriteData

class SubscriptionStateHandlerFunction(private val owner: FavouriteFragment, private val kind: Int) : Function1<Any?, Unit> {
  override fun invoke(value: Any?) {
    when (this.kind) {
      0 -> {
        val isSubscribing = value as Boolean
        this.owner.requireBinding().progressBarSubscribe.visibility =
          if (isSubscribing) View.VISIBLE else View.GONE
        val binding = this.owner.binding as FavouriteBinding
        binding.subscribeIcon.visibility = if (isSubscribing) View.INVISIBLE else View.VISIBLE
        if (isSubscribing) {
          binding.cardViewSubscribeBadge.visibility = View.GONE
        }
        binding.subscribeText.visibility = if (isSubscribing) View.INVISIBLE else View.VISIBLE
        if (!isSubscribing) {
          // When busy ends, redraw the subscribe state from the view model's current favourite
          // value.
          this.owner.updateSubscribeState(this.owner.viewModel.favouriteState.value as FavouriteData?)
        }
      }

      else -> {
        val subscribedCountData = value as Pair<*, *>?
        if (subscribedCountData == null) return
        val binding = this.owner.requireBinding()
        // Here the count is the pair's second item and the label its first.
        binding.textViewSecondNumber.text = ColorUtils.formatCount((subscribedCountData.second as Number).toInt())
        binding.textViewSecondLabel.text = subscribedCountData.first as CharSequence?
      }
    }
  }
}
