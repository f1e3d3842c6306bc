package app.folders.sync

import app.list.items.TeamItem
import app.navigation.showFragment
import app.util.ColorUtils
import ru.zenvavo.client.model.FavouriteData

class TeamUiUpdater(
    private val fragment: ProfileFragment,
    private val kind: Int,
) : (Any?) -> Unit {

    /**
     * Kind 0 expects a Boolean loading flag, and any other kind expects a nullable label and count
     * pair.
     */
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val isLoading = value as Boolean
                fragment.binding.progressBarSubscribe.setVisibility(if (isLoading) 0 else 8)
                // 4 is View.INVISIBLE, so the icon and text keep their space while the progress
                // bar shows.
                fragment.viewBinding.imageViewSubsribe.setVisibility(if (isLoading) 4 else 0)
                if (isLoading) {
                    fragment.viewBinding.cardViewSubscribeBadge.setVisibility(8)
                }
                fragment.viewBinding.textViewSubscribe
                    .setVisibility(if (isLoading) 4 else 0)
                // Once loading ends, the subscribe views are refreshed from the current favourite
                // value.
                if (!isLoading) {
                    fragment.updateSubscribeState(
                        fragment.viewModel.favourite.value as FavouriteData?
                    )
                }
            }

            else -> {
                val pair = value as Pair<CharSequence?, Number>?
                pair?.also {
                    fragment.binding.textViewStat4Count.setText(ColorUtils.formatValue(it.second))
                    fragment.viewBinding.textViewStat4Label.setText(it.first)
                    // The stat text updates either way, but navigation needs known favourite
                    // state. The team must be non-null here or the !! throws. subscribed selects
                    // animation 1, otherwise 3.
                    val favourite = fragment.viewModel.favourite.value as FavouriteData? ?: return
                    val team = fragment.viewModel.team.value!!
                    fragment.requireActivity().showFragment(
                        "favourites",
                        "team" to TeamItem(
                            team.id,
                            favourite.subscribed,
                            team,
                            team.links
                        ),
                        animationType = if (favourite.subscribed) 1 else 3
                    )
                }
            }
        }
    }
}
