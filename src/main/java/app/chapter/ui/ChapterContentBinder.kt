/*
 * Fills in the end-of-chapter block of a reader list item each time the adapter delegate calls it;
 * the payload is ignored and all data comes from the holder's current ChapterItem. The variant
 * chooses between the full ChapterBinding and the compact ChapterCompactBinding. Both layouts
 * build the team rows and the end text the same way, but they differ in labels, padding, listener
 * codes and vote or like binding. Team rows are added only while teamsContainer is empty, so a
 * reused holder keeps the rows from its first bind. Outside preview, both layouts require a
 * BannerAdView as the third child and throw otherwise.
 */
package app.chapter.ui

import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.View
import app.ui.binding.ChapterBinding
import app.ui.binding.ChapterCompactBinding
import app.ui.binding.MultiStateBinding
import app.reader.ui.AdDelegate
import app.ui.reader.ChapterItem
import com.google.android.material.imageview.ShapeableImageView
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.yandex.mobile.ads.banner.BannerAdView
import app.image.ImageLoader as ImageLoading
import app.listing2.Identifiable
import ru.zenvavo.R
import ru.zenvavo.ui.reader.ReaderActivity
import app.feed.delegates.ReaderMenuLambda

// Binds the end-of-chapter block: variant 0 uses the full layout, any other value the compact one.
class ChapterContentBinder(
    private val item: AdapterDelegateViewBindingViewHolder<ChapterItem, *>,
    private val isPreview: Boolean,
    private val host: Identifiable,
    private val variant: Int
) : (List<Any>) -> Unit {

    /**
     * Visibility and text are set both ways on every call, so a recycled holder never keeps state
     * from a previous item.
     */
    override fun invoke(payload: List<Any>) {
        val currentItem = item.item

        when (variant) {
            // The cast assumes a variant-0 holder was inflated from ChapterBinding; any other
            // binding throws ClassCastException here.
            0 -> with(item.binding as ChapterBinding) {
                // Reset scroll
                scrollView.scrollTo(0, 0)

                // Show/hide teams card
                cardTeams.visibility = if (currentItem.pages != null) View.VISIBLE else View.GONE

                // Show/hide last chapter read
                textViewLastChapterRead.visibility =
                    if (currentItem.title.isNullOrEmpty()) View.VISIBLE else View.GONE

                // Primary label
                primaryLabel.text = item.getString(
                    if (currentItem.title.isNullOrEmpty()) R.string.branch else R.string.chapter
                )

                // Secondary label
                secondaryLabel.text = if (!currentItem.title.isNullOrEmpty())
                    // The non-null assertion holds because this branch runs only when the title is
                    // neither null nor empty.
                    item.getString(R.string.chapter_title, currentItem.title!!)
                else
                    item.getString(R.string.last_chapter_read)

                // Teams container population
                if (!isPreview && teamsContainer.childCount <= 0 && currentItem.pages != null) {
                    // An empty container is the guard, so rows are built once. For example, three
                    // teams produce five children: team, divider, team, divider, team.
                    currentItem.pages!!.forEachIndexed { index, team ->
                        val context = item.context

                        // Divider between teams
                        if (index > 0) {
                            // A divider goes before every team except the first, so none sits at
                            // either end.
                            teamsContainer.addView(a_2.r(context))
                        }

                        // The row root is attached explicitly below, only after its label, image,
                        // buttons and listeners are set.
                        val teamBinding = MultiStateBinding.inflate(
                            LayoutInflater.from(context), teamsContainer
                        )
                        (teamBinding.label as android.widget.TextView).text = team.name
                        ImageLoading.load(
                            teamBinding.extra as ShapeableImageView,
                            team.cover,
                            R.drawable.paic
                        )
                        // Press effect on the link buttons
                        val button1 = teamBinding.button
                        a_2.a(button1, 0.96f, 0.0f, false, 6)
                        val button2 = teamBinding.secondary
                        a_2.a(button2, 0.96f, 0.0f, false, 6)

                        // Each link button is shown only when its link is non-empty, so a team
                        // without that link gets no dead button.
                        button1.visibility =
                            if (team.vkLink.isNullOrEmpty()) View.GONE else View.VISIBLE
                        button2.visibility =
                            if (team.discordLink.isNullOrEmpty()) View.GONE else View.VISIBLE

                        // Variant 0 requires the host to be a ReaderActivity, and any other
                        // Identifiable throws here. The full layout passes code 0, and the compact
                        // layout passes 1.
                        teamBinding.root.setOnClickListener(
                            TeamClickListener(host as ReaderActivity, team, 0)
                        )
                        // The link buttons pass codes 0 and 1 here, while the compact layout uses
                        // 2 and 3 for the same two buttons.
                        button1.setOnClickListener(
                            TeamLinkClickListener(item, team, 0)
                        )
                        button2.setOnClickListener(
                            TeamLinkClickListener(item, team, 1)
                        )
                        teamsContainer.addView(teamBinding.root)
                    }
                }

                // End message
                endOfChapterText.text =
                    "Конец ${currentItem.chapter.number} главы"

                // Vote state is bound on every call, including previews where no teams are built.
                ReaderMenuLambda.bindVoteState(item)

                // The banner ad must be the third child of the content layout
                if (!isPreview) {
                    // This check runs after the teams are added, and only outside preview; a
                    // missing or different view at index 2 aborts binding.
                    if (contentLayout.getChildAt(2) !is BannerAdView) {
                        throw RuntimeException()
                    }
                }
            }

            else -> with(item.binding as ChapterCompactBinding) {
                // The compact layout sets no labels; it only toggles sections and padding.
                cardTeams.visibility = if (currentItem.pages != null) View.VISIBLE else View.GONE
                // Only null counts as missing here, so an empty title hides these sections, unlike
                // the full layout's empty check.
                textViewLastChapterRead.visibility =
                    if (currentItem.title == null) View.VISIBLE else View.GONE

                linearLayoutBack.visibility =
                    if (currentItem.title == null) View.VISIBLE else View.GONE

                // A preview with a title gets a_2.u(50) on both top and bottom. Every other case
                // gets top 0 and bottom a_2.u(25).
                var topPadding = if (isPreview && currentItem.title != null)
                    a_2.u(50) else 0
                val bottomPadding =
                    if (isPreview && currentItem.title != null) a_2.u(50)
                    else a_2.u(25)
                // Left and right padding are reused from the root, so only the vertical padding
                // changes.
                root.setPadding(root.paddingLeft, topPadding, root.paddingRight, bottomPadding)

                // Teams (same logic as above)
                if (!isPreview && teamsContainer.childCount <= 0 && currentItem.pages != null) {
                    currentItem.pages!!.forEachIndexed { index, team ->
                        val context = item.context
                        if (index > 0) teamsContainer.addView(a_2.r(context))

                        val teamBinding = MultiStateBinding.inflate(
                            LayoutInflater.from(context), teamsContainer
                        )
                        (teamBinding.label as android.widget.TextView).text = team.name
                        ImageLoading.load(
                            teamBinding.extra as ShapeableImageView,
                            team.cover,
                            R.drawable.paic
                        )
                        val button1 = teamBinding.button
                        a_2.a(button1, 0.96f, 0.0f, false, 6)
                        val button2 = teamBinding.secondary
                        a_2.a(button2, 0.96f, 0.0f, false, 6)

                        button1.visibility =
                            if (team.vkLink.isNullOrEmpty()) View.GONE else View.VISIBLE
                        button2.visibility =
                            if (team.discordLink.isNullOrEmpty()) View.GONE else View.VISIBLE

                        // The host is passed without a cast here, so the compact layout accepts
                        // any Identifiable.
                        teamBinding.root.setOnClickListener(
                            TeamClickListener(host, team, 1)
                        )
                        button1.setOnClickListener(
                            TeamLinkClickListener(item, team, 2)
                        )
                        button2.setOnClickListener(
                            TeamLinkClickListener(item, team, 3)
                        )
                        teamsContainer.addView(teamBinding.root)
                    }
                }

                endOfChapterText.text =
                    "Конец ${currentItem.chapter.number} главы"

                // The compact layout binds like state through AdDelegate in place of the vote
                // binding.
                AdDelegate.bindLikeState(item)

                // The banner ad must be the third child of the root
                if (!isPreview) {
                    // This is the same banner check as in the full layout, but the index is
                    // counted on root rather than contentLayout.
                    if (root.getChildAt(2) !is BannerAdView) {
                        throw RuntimeException()
                    }
                }
            }
        }
    }
}
