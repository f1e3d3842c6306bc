/*
 * Draws the profile screen from collected flow values, acting as a flow collector whose type code
 * picks the branch: 0 fills the header from a user, and any other code fills the statistics
 * section. Each value is written to the fragment's view binding and its two row adapters, so these
 * must exist while collection runs.
 */
package app.insets

import android.view.View
import app.adapter.TitledItem
import com.bumptech.glide.Glide
import kotlinx.coroutines.flow.FlowCollector
import np.NPFog
import ru.zenvavo.client.model.user.LibUserExtended

class ProfileStateEmitter(
    private val owner: UserProfileFragment,
    private val type: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (type) {
            0 -> {
                val user = value as LibUserExtended? ?: return
                val binding = owner.binding

                val firstRoleString = user.roles?.getOrNull(0)?.second
                // Visibility depends on whether the role list exists, not on whether it is empty,
                // so an empty list shows the view with null text.
                val roles = if (user.roles != null) View.VISIBLE else View.GONE
                binding.pagesText.visibility = roles
                binding.pagesText.text = firstRoleString
                binding.chaptersText.text = user.username

                val context = owner.requireContext()
                val level = user.points?.level ?: 0
                // Falls back to a fixed text when top is null or an empty string, just as level
                // falls back to 0.
                val top = user.points?.top.takeIf { !it.isNullOrEmpty() } ?: "Не определён"

                val text = context.getString(
                    NPFog.d(2070199724), level, top
                )
                binding.votesText.text = text

                // With a null URL nothing is loaded, so the view keeps whatever it showed before.
                if (user.coverUrl != null) {
                    Glide.with(owner).load(user.coverUrl).centerCrop().into(binding.badgeImage)
                }
                if (user.avatarUrl != null) {
                    Glide.with(owner).load(user.avatarUrl).centerCrop().into(binding.avatarImage)
                }
            }
            else -> {
                val statsState = value as UserStats?
                if (statsState?.stats != null) {
                    val binding = owner.binding
                    owner.updateTextColors(false)
                    // Each of the first three stats pairs fills two views: its second value as
                    // text in one view, and its first value in another.
                    binding.yearText.text = statsState.stats.getOrNull(0)?.second.toString()
                    binding.statusText.text = statsState.stats.getOrNull(1)?.second.toString()
                    binding.nameText.text = statsState.stats.getOrNull(2)?.second.toString()
                    binding.countText.text = statsState.stats.getOrNull(0)?.first
                    binding.ratingText.text = statsState.stats.getOrNull(1)?.first
                    binding.levelText.text = statsState.stats.getOrNull(2)?.first

                    // The color follows the position: for example, the third genre gets
                    // getPaletteColor(2).
                    val genres = statsState.genres?.mapIndexed { index, it ->
                        TitledItem(
                            it.first,
                            it.second.toInt(),
                            UserProfileFragment.getPaletteColor(index)
                        )
                    }

                    // Tags also take palette colors from index 0, so the first tag and the first
                    // genre get the same color.
                    val tags = statsState.tags?.mapIndexed { index, it ->
                        TitledItem(
                            it.first,
                            it.second.toInt(),
                            UserProfileFragment.getPaletteColor(index)
                        )
                    }

                    // The adapters are dereferenced with !!, so they must be set before any stats
                    // arrive. The same lists also feed the two stats views.
                    owner.firstRowAdapter!!.submitList(genres)
                    binding.readStatsView.stats = genres
                    owner.secondRowAdapter!!.submitList(tags)
                    binding.dropStatsView.stats = tags
                } else {
                    // Placeholder rows while the statistics are not loaded
                    owner.firstRowAdapter!!.submitList(buildList {
                        repeat(6) { add(TitledItem(expanded = true)) }
                    })
                    owner.secondRowAdapter!!.submitList(buildList {
                        repeat(6) { add(TitledItem(expanded = true)) }
                    })
                }
            }
        }
    }
}
