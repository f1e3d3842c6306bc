/*
 * Draws a user profile screen from flow values: one collector class serves three launchers, and
 * its fixed kind decides how each emitted value is cast and shown. Kind 0 fills the header, the
 * friendship button and the images from a user object. Kind 1 fills three counters and two chart
 * lists from stats, or placeholders. Other kinds forward ignore events or show toasts. Every
 * branch reads the fragment's binding and adapters through non-null assertions, so values may only
 * arrive while the view and adapters exist.
 */
package app.insets

import android.content.res.ColorStateList
import app.adapter.TitledItem
import app.media.util.MediaUtils
import androidx.appcompat.content.res.AppCompatResources
import com.bumptech.glide.Glide
import app.events.UiEvent
import app.extensions.FragmentExtensions
import app.helpers.ThemeColors
import app.ignore.IgnoreEvent
import app.ui.binding.ProfileBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import np.NPFog
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.user.LibUserExtended

// kind: 0 = user header, 1 = reading stats, anything else = one-off UI events
class ProfileUiCollector(
    scope: CoroutineScope,
    val fragment: UserProfileFragment2,
    val kind: Int
) : FlowCollector<Any?> {
    /**
     * Runs on each emission. Because kind never changes, a given collector always takes the same
     * branch, and a value of the wrong type throws ClassCastException at the cast.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val user = value as LibUserExtended?
                if (user != null) {
                    val binding = fragment.binding!! as ProfileBinding
                    val roleView = binding.pagesText
                    val links = user.roles
                    // 0 and 8 are View.VISIBLE and View.GONE. The role line is hidden only when
                    // roles is null; an empty list keeps it visible with null text.
                    roleView.visibility = if (links != null) 0 else 8
                    val role = links?.getOrNull(0)
                    roleView.text = role?.second
                    binding.chaptersText.text = user.username
                    val context = fragment.requireContext()
                    val points = user.points
                    // Missing points fall back to level 0, and a null or empty top falls back to
                    // the fixed placeholder text.
                    val level = if (points != null) points.level else 0
                    val top = points?.top
                    binding.votesText.text = context.getString(
                        NPFog.d(2070199724),
                        level,
                        if (top.isNullOrEmpty()) "Не определён" else top
                    )
                    val friendship = user.friendship
                    // The action row is hidden only when the ignore flag is explicitly true; a
                    // null ignore object keeps it visible.
                    binding.buttonRow.visibility =
                        if (user.ignore?.isIgnored != true) 0 else 8
                    // A guest with no friendship data gets a bare button with no text and no icon,
                    // though the tint and stroke below still apply.
                    val hideButton = !fragment.viewModel.authManager.isLoggedIn() && friendship == null
                    val button = binding.editButton
                    button.text = if (hideButton) null else fragment.getString(
                        if (friendship != null) {
                            if (friendship.isRequestSent) 2131952432
                            else if (friendship.isRequestReceived) 2131951759
                            else if (friendship.isFriend) 2131951654
                            else 2131951668
                        } else 2131951948
                    )
                    button.icon = if (!hideButton) AppCompatResources.getDrawable(
                        fragment.requireContext(),
                        if (friendship != null) {
                            // A pending request in either direction uses one shared icon; only a
                            // settled friendship chooses between the friend and non-friend icons.
                            if (!friendship.isRequestSent && !friendship.isRequestReceived) {
                                if (friendship.isFriend) 2131231142 else 2131231144
                            } else 2131231146
                        } else 2131231065
                    ) else null
                    // For example, a received request picks the first attribute, a friend alone
                    // picks the second, and a null friendship or one with no flags picks the
                    // third; the same color tints the text and icon below.
                    val color = ThemeColors.resolveColor(
                        fragment.requireContext(),
                        if (friendship?.isRequestSent == true || friendship?.isRequestReceived == true) 2130969727
                        else if (friendship?.isFriend == true) 2130969231
                        else 2130969959
                    )
                    // Any active relation gets a translucent tint of that color; otherwise the
                    // background uses a separate theme attribute at full opacity.
                    button.setBackgroundTintList(
                        if (friendship?.isFriend == true || friendship?.isRequestSent == true || friendship?.isRequestReceived == true)
                            ColorStateList.valueOf(color).withAlpha(21)
                        else ColorStateList.valueOf(ThemeColors.resolveColor(fragment.requireContext(), 2130968864))
                    )
                    // The outline appears only when no flag is set, the exact opposite of the tint
                    // condition above, so the translucent tint and the outline never appear
                    // together.
                    button.setStrokeWidth(
                        if (friendship?.isFriend != true && friendship?.isRequestSent != true && friendship?.isRequestReceived != true)
                            android.support.v4.media.session.a_2.u(1) else 0
                    )
                    button.setTextColor(color)
                    button.setIconTint(ColorStateList.valueOf(color))
                    // A null URL skips loading, so a cover or avatar loaded earlier stays in
                    // place.
                    if (user.coverUrl != null) {
                        Glide.with(fragment).load(user.coverUrl).centerCrop().into(binding.badgeImage)
                    }
                    if (user.avatarUrl != null) {
                        Glide.with(fragment).load(user.avatarUrl).centerCrop().into(binding.avatarImage)
                    }
                    button.setOnClickListener(UserMenuClickListener(user, fragment))
                    val followBinding = fragment.binding!! as ProfileBinding
                    followBinding.followButton.setOnClickListener(UserMenuClickListener(fragment, user))
                }
            }

            1 -> {
                val userStats = value as UserStats?
                val stats = userStats?.stats
                // A null UserStats also lands in the placeholder branch, because stats is then
                // null.
                if (stats != null) {
                    val binding = fragment.binding!! as ProfileBinding
                    fragment.setStatsVisible(false)
                    // Only the first three stats are used. Each value is truncated to an integer
                    // (12.7 becomes "12") and its label goes to a separate view; a missing entry
                    // clears both texts.
                    binding.yearText.text = stats.getOrNull(0)?.let {
                        (it.second as Number).toInt().toString()
                    }
                    binding.statusText.text = stats.getOrNull(1)?.let {
                        (it.second as Number).toInt().toString()
                    }
                    binding.nameText.text = stats.getOrNull(2)?.let {
                        (it.second as Number).toInt().toString()
                    }
                    binding.countText.text = stats.getOrNull(0)?.first as String?
                    binding.ratingText.text = stats.getOrNull(1)?.first as String?
                    binding.levelText.text = stats.getOrNull(2)?.first as String?
                    val genres = userStats?.genres
                    binding.genresRow.visibility =
                        if (genres != null && !genres.isEmpty()) 0 else 8
                    val tags = userStats?.tags
                    // The tags row is hidden when the list is empty or when its first entry
                    // carries the fixed unknown marker label.
                    binding.listsRow.visibility =
                        if (tags != null && !tags.isEmpty() && tags.first().first != "Неизвестный") 0 else 8
                    // Each list and its chart view receive the same item list, so their
                    // index-based colors match.
                    val genreItems = genres?.mapIndexed { index, pair ->
                        TitledItem(
                            pair.first,
                            pair.second,
                            UserProfileFragment2.getColorForIndex(index)
                        )
                    }
                    val tagItems = tags?.mapIndexed { index, pair ->
                        TitledItem(
                            pair.first,
                            pair.second,
                            UserProfileFragment2.getColorForIndex(index)
                        )
                    }
                    // Genres feed the top list and the read chart; tags feed the bottom list and
                    // the drop chart.
                    val topRowAdapter = fragment.topRowAdapter!!
                    topRowAdapter.submitList(genreItems)
                    binding.readStatsView.stats = genreItems
                    val bottomRowAdapter = fragment.bottomRowAdapter!!
                    bottomRowAdapter.submitList(tagItems)
                    binding.dropStatsView.stats = tagItems
                } else {
                    // No stats yet: show six placeholder rows in each list
                    val topRowAdapter = fragment.topRowAdapter!!
                    topRowAdapter.submitList(buildList {
                        repeat(6) { add(TitledItem(expanded = true)) }
                    })
                    val bottomRowAdapter = fragment.bottomRowAdapter!!
                    bottomRowAdapter.submitList(buildList {
                        repeat(6) { add(TitledItem(expanded = true)) }
                    })
                }
            }

            else -> {
                val event = value as UiEvent?
                if (event is IgnoreEvent) {
                    // Ignore events are posted to the activity under the "ignore_list" key with
                    // -1; other event types and null are dropped.
                    FragmentExtensions.postResult(fragment.requireActivity(), "ignore_list", event, -1)
                } else if (event is Toast) {
                    MediaUtils.showToast(fragment, event)
                }
            }
        }
    }
}
