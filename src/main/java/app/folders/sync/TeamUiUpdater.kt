/*
 * Updates the profile fragment's subscribe controls as a plain function of one value, with kind
 * choosing the branch. Kind 0 takes a loading flag. Any other kind takes a label and subscriber
 * count pair, and also posts the team's favourite change to the favourites screen.
 */
package app.folders.sync

import app.list.items.TeamItem
import app.extensions.FragmentExtensions
import app.formatting.ColorUtils
import ru.zenvavo.client.model.FavouriteData

class TeamUiUpdater(
    private val fragment: ProfileFragment,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // While loading, the spinner is visible (0), and the icon and text are invisible
                // (4) so their space is kept. The badge goes to gone (8) and is not shown again
                // here when loading ends.
                val isLoading = value as Boolean
                fragment.binding.progressBarSubscribe.setVisibility(if (isLoading) 0 else 8)
                fragment.binding.subscribeIcon.setVisibility(if (isLoading) 4 else 0)
                if (isLoading) {
                    fragment.binding.cardViewSubscribeBadge.setVisibility(8)
                }
                fragment.binding.subscribeText
                    .setVisibility(if (isLoading) 4 else 0)
                // When loading ends, the subscribe view is rebuilt from the current favourite
                // state, which may be null.
                if (!isLoading) {
                    fragment.updateSubscribeState(
                        fragment.viewModel.favouriteState.value as FavouriteData?
                    )
                }
            }

            else -> {
                // A null pair does nothing. Otherwise the count is truncated to an Int before
                // formatting, so 1234.7 becomes 1234.
                val pair = value as Pair<CharSequence?, Number>?
                pair?.also {
                    fragment.binding.textViewSubscribers.setText(ColorUtils.formatCount(it.second.toInt()))
                    fragment.binding.textViewSubscribersLabel.setText(it.first)
                    // The stat text updates either way, but navigation needs known favourite
                    // state. The team must be non-null here or the !! throws. subscribed posts
                    // the favourites screen's event 1 (add), otherwise 3 (remove).
                    val favourite = fragment.viewModel.favouriteState.value as FavouriteData? ?: return
                    val team = fragment.viewModel.teamState.value!!
                    FragmentExtensions.postResult(
                        fragment.requireActivity(),
                        "favourites",
                        "team" to TeamItem(
                            team.id,
                            favourite.isSubscribed,
                            team,
                            team.links
                        ),
                        if (favourite.isSubscribed) 1 else 3
                    )
                }
            }
        }
    }
}
