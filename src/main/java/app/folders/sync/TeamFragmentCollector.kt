/*
 * Applies values from the profile fragment's flows to its views. The kind fixed at construction
 * decides how each emitted value is cast and shown: 0 a member list, 1 a toast, 2 a team, and
 * anything else favourite data. Each lifecycle collect function builds one instance with its own
 * kind, so the flow's element type must match that kind or the cast throws. Every branch writes
 * straight into the fragment's bindings and adapters from the collecting coroutine.
 */
package app.folders.sync

import android.support.v4.media.session.a_2
import android.text.method.LinkMovementMethod
import app.extensions.showToast
import app.image.ImageLoader
import app.richtext.RichTextFormatter
import app.team.adapter.ShowMoreItem
import app.util.ColorUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject
import ru.zenvavo.client.model.FavouriteData
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.team.TeamExtended

// The scope of the collecting coroutine is passed in but not used.
class TeamFragmentCollector(
    scope: CoroutineScope,
    private val fragment: ProfileFragment,
    private val kind: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // A null list hides the recycler and passes null to the adapter; an empty list
                // also hides it (8) but passes an empty list.
                val members = value as List<*>?
                val size = members?.size ?: 0
                fragment.binding.recyclerView.setVisibility(if (size > 0) 0 else 8)
                // At most five members are shown, the rest are summed up in one item
                fragment.membersAdapter.value.c(
                    if (members == null) {
                        null
                    } else {
                        buildList<Any?> {
                            // With eight members, for example, the first five are added and then
                            // ShowMoreItem(3); with exactly five, all five go in and no summary
                            // item is added.
                            if (size > 5) {
                                addAll(members.subList(0, 5))
                                add(ShowMoreItem(size - 5))
                            } else {
                                addAll(members)
                            }
                        }
                    }
                )
            }

            1 -> {
                // The cast is to non-null Toast, so a null value here throws instead of being
                // skipped.
                fragment.showToast(value as Toast)
            }

            2 -> {
                // A null team returns before any view is touched, so the previous team's content
                // and the loading state stay as they were.
                val team = value as TeamExtended? ?: return
                val description = team.description
                fragment.viewBinding.textViewDescription.apply {
                    setVisibility(if (description != null) 0 else 8)
                    // Link movement is set even when the description is hidden, so clickable spans
                    // work in either text path below.
                    setMovementMethod(LinkMovementMethod.getInstance())
                    if (description != null) {
                        // The description is first parsed as JSON for the rich text formatter; any
                        // failure inside this block, including invalid JSON or a null membersSheet
                        // through !!, falls through to the HTML path.
                        if (runCatching {
                                val formatted = RichTextFormatter.formatJson(
                                    fragment.membersSheet!!,
                                    JSONObject(description)
                                )
                                setText(formatted)
                            }.isFailure
                        ) {
                            // The fallback hands the raw description to fromHtml on
                            // sectionDecoration's value and shows the result.
                            setText(fragment.sectionDecoration.value.fromHtml(description))
                        }
                    }
                }
                ImageLoader.loadInto(
                    fragment.viewBinding.imageViewBackground,
                    fragment,
                    team.background,
                    "https://cdn.example/static/images/placeholders/background.jpeg",
                    false,
                )
                a_2.a(fragment.viewBinding.buttonWebsite, 0.96f, 0.9f, false, 4)
                a_2.a(fragment.viewBinding.buttonDiscord, 0.96f, 0.9f, false, 4)
                a_2.a(fragment.viewBinding.buttonVk, 0.96f, 0.9f, false, 4)
                // Each button shows only when its link is non-null and non-empty; flexboxLinks at
                // the end uses the same three checks, so the row hides exactly when all three
                // buttons do.
                fragment.viewBinding.buttonWebsite.setVisibility(if (!team.website.isNullOrEmpty()) 0 else 8)
                fragment.viewBinding.buttonDiscord.setVisibility(if (!team.discord.isNullOrEmpty()) 0 else 8)
                fragment.viewBinding.buttonVk.setVisibility(if (!team.vk.isNullOrEmpty()) 0 else 8)
                // Listeners are attached even to hidden buttons, and each gets its own index: 0
                // for website, 1 for discord, 2 for vk.
                fragment.viewBinding.buttonWebsite.setOnClickListener(TeamLinkClickListener(team, fragment, 0))
                fragment.viewBinding.buttonDiscord.setOnClickListener(TeamLinkClickListener(team, fragment, 1))
                fragment.viewBinding.buttonVk.setOnClickListener(TeamLinkClickListener(team, fragment, 2))
                // Loading is cleared once the description, background and link buttons are set,
                // before the stats are filled.
                fragment.setLoading(false)
                // The stats row shows whenever links is non-null, even if the list is empty.
                fragment.viewBinding.linearLayoutStats.setVisibility(if (team.links != null) 0 else 8)
                val links = team.links
                // Each of up to four stats reads one links entry: first becomes an Int for both
                // the count text and the listener, and second is the label. The slots pass codes
                // 2, 3, 0 and 1 in that order. For a missing entry the label is set to null, while
                // the count text and listener keep whatever they had before.
                links?.getOrNull(0)?.also { pair ->
                    val value = (pair.first as Number).toInt()
                    fragment.viewBinding.layoutStat1.setOnClickListener(
                        TeamInfoClickListener(fragment, value, team, fragment.viewBinding, 2)
                    )
                    fragment.viewBinding.textViewStat1Count.setText(ColorUtils.formatValue(value))
                }
                fragment.viewBinding.textViewStat1Label.setText(links?.getOrNull(0)?.second as String?)
                links?.getOrNull(1)?.also { pair ->
                    val value = (pair.first as Number).toInt()
                    fragment.viewBinding.layoutStat2.setOnClickListener(
                        TeamInfoClickListener(fragment, value, team, fragment.viewBinding, 3)
                    )
                    fragment.viewBinding.textViewStat2Count.setText(ColorUtils.formatValue(value))
                }
                fragment.viewBinding.textViewStat2Label.setText(links?.getOrNull(1)?.second as String?)
                links?.getOrNull(2)?.also { pair ->
                    val value = (pair.first as Number).toInt()
                    fragment.viewBinding.layoutStat3.setOnClickListener(
                        TeamInfoClickListener(fragment, value, team, fragment.viewBinding, 0)
                    )
                    fragment.viewBinding.textViewStat3Count.setText(ColorUtils.formatValue(value))
                }
                fragment.viewBinding.textViewStat3Label.setText(links?.getOrNull(2)?.second as String?)
                links?.getOrNull(3)?.also { pair ->
                    val value = (pair.first as Number).toInt()
                    fragment.viewBinding.layoutStat4.setOnClickListener(
                        TeamInfoClickListener(fragment, value, team, fragment.viewBinding, 1)
                    )
                    fragment.viewBinding.textViewStat4Count.setText(ColorUtils.formatValue(value))
                }
                fragment.viewBinding.textViewStat4Label.setText(links?.getOrNull(3)?.second as String?)
                fragment.viewBinding.flexboxLinks.setVisibility(
                    if (!team.website.isNullOrEmpty() || !team.discord.isNullOrEmpty() || !team.vk.isNullOrEmpty()) {
                        0
                    } else {
                        8
                    }
                )
            }

            else -> {
                // Any kind other than 0, 1 and 2 treats the value as nullable FavouriteData;
                // FavouriteLifecycleCollect uses 3.
                fragment.updateSubscribeState(value as FavouriteData?)
            }
        }
    }
}
