/*
 * Binds the views of one adapter-delegate row, with the stored kind picking which binding and item
 * type invoke casts to and how it fills them. Most kinds set text, visibility, padding and images
 * from the holder's item and ignore the argument. Kinds 7, 12, 13, 15 and 16 instead read the
 * argument as a payload, either a Boolean or a VoteData, and the vote kinds store it on the item
 * before handing off to DelegateBinder. Kinds 11 and 18 build one row of views per list entry
 * across several parallel containers. Any kind without its own branch, such as 3 or 8, falls to
 * the team card branch.
 */
package app.team.adapter

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.support.v4.media.session.a_2
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter2.ErrorStateItem
import app.ui.adapter2.LabelItem
import app.ui.binding.ButtonLabelBinding
import app.ui.binding.BookItemBinding
import app.ui.binding.EmptyBinding
import app.ui.binding.ExpandedCardBinding
import app.ui.binding.ItemBindingNotify
import app.ui.binding.ItemBindingPeople
import app.ui.binding.ItemBindingRating
import app.ui.binding.LoadingBinding
import app.ui.binding.MaterialCardBinding
import app.ui.binding.TextViewBinding
import app.ui.delegates2.BoundLambda
import app.model2.DelegateBinder
import app.model2.MediaVoteItem
import app.checks.ArgumentChecks
import app.image.ImageLoader
import app.util.HashUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import kotlin.jvm.internal.Lambda
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import np.NPFog
import ru.zenvavo.client.core.GlideModule
import ru.zenvavo.client.model.media.VoteData
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.ui.team.adapter.UpdatedItem
import app.helpers.ThemeColors
import app.model2.PollState
import app.model2.PageContent
import app.model2.CacheKey
import app.util4.ViewUtils
import app.model2.TeamItem as TeamInfoItem
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import androidx.core.content.ContextCompat as ColorLoader
import app.rating.RatingColors

/**
 * Extends the Kotlin Lambda base with arity 1, so an instance can be passed wherever a
 * one-argument function is expected. Holder and kind are fixed at construction, so one instance
 * binds one holder in one way.
 */
class ItemBinder(
    @JvmField val holder: AdapterDelegateViewBindingViewHolder<*, *>,
    @JvmField val kind: Int
) : Lambda<Unit>(1), Function1<Any?, Unit> {

    /**
     * For kinds that ignore the argument it may be null or any type. For the payload kinds, a null
     * or wrongly typed argument fails the cast and throws.
     */
    override fun invoke(o: Any?) {

        when (kind) {
            0 -> {
                val binding = holder.binding as TextViewBinding

                val params = binding.rootText.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = a_2.u(32)

                // The result of this cast is unused; it only makes an item that is not a LabelItem
                // throw here.
                holder.item as app.team.adapter.LabelItem
                binding.contentText.text = "Здесь пока нет ни одной главы"
            }
            1 -> {
                val view = holder.binding as LoadingBinding

                val progressBar = view.progress
                // Only top and bottom padding change, and left and right keep their current
                // values.
                progressBar.setPadding(
                    progressBar.paddingLeft,
                    a_2.u(36),
                    progressBar.paddingRight,
                    a_2.u(36)
                )
            }
            2 -> {
                val binding = holder.binding as ButtonLabelBinding

                val params2 = binding.rootView.layoutParams
                params2.width = a_2.u(100)
                // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the item fills its parent's height
                // while its width stays fixed.
                params2.height = -1

                binding.button.visibility = View.GONE

                val remaining = (holder.item as ShowMoreItem).remaining
                // The label is the string resource, a space, then the remaining count, so a
                // remaining of 7 ends the text with " 7".
                val text = holder.getString(2131952502) + " " + remaining

                val label = binding.label
                label.text = text
                label.gravity = Gravity.CENTER
                label.textSize = 12.0f
                // Int.MAX_VALUE lifts any line limit, so the centered label can wrap freely.
                label.maxLines = Int.MAX_VALUE
            }
            4 -> {
                val binding = holder.binding as BookItemBinding

                val item = holder.item as UpdatedItem
                binding.badge.text = item.type
                binding.date.text = item.updatedDate

                val textView = binding.textViewAgeRestriction
                val ageRestriction = item.extra
                // 0 and 8 are View.VISIBLE and View.GONE, so the age badge shows only when extra
                // is non-null.
                textView.setVisibility(if (ageRestriction != null) 0 else 8)
                textView.text = ageRestriction

                // The string resource is formatted with the chapter's volume and number as its two
                // arguments.
                val message = holder.getString(2131952619, item.chapter.volume, item.chapter.number)
                val chapterName = item.chapter.name

                var text: CharSequence = message
                // With an empty chapter name, the subtitle is just the formatted message, with no
                // suffix and no colored span.
                if (chapterName.isNotEmpty()) {
                    text = text.toString() + HashUtils.prefixedWith(" - ", chapterName)
                }

                val spannable = SpannableString.valueOf(text)
                if (chapterName.isNotEmpty()) {
                    val context = holder.context
                    val accentColor = ThemeColors.resolveColor(context, 2130969962)
                    // The span starts at message.length, so only the text appended after the
                    // message is tinted. For a 12-character message, indices 12 to the end get the
                    // accent color. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                    spannable.setSpan(
                        ForegroundColorSpan(accentColor),
                        message.length,
                        spannable.length,
                        33
                    )
                }
                binding.subtitle.text = spannable

                binding.author.text = item.name

                val imageView = binding.image
                ImageLoader.loadImage(imageView, item.imageUrl, 2131231339)
            }
            5 -> {
                val binding = holder.binding as EmptyBinding

                val emptyView = binding.root
                // Zeroes only the bottom padding of the root view.
                emptyView.setPadding(
                    emptyView.paddingLeft,
                    emptyView.paddingTop,
                    emptyView.paddingRight,
                    0
                )

                val item = holder.item as ErrorStateItem
                val titleResId: Int
                // isEmptyState decides both strings and which control shows. True gives the
                // empty-state title, message and image, with the retry button gone; false hides
                // the image and shows retry.
                if (item.isEmptyState) {
                    titleResId = 2131952545
                } else {
                    titleResId = 2131952515
                }
                val context = holder.context
                val title = context.getString(titleResId)
                binding.titleText.text = title

                val messageResId: Int
                if (item.isEmptyState) {
                    messageResId = 2131952092
                } else {
                    messageResId = NPFog.d(2070199858)
                }
                val message = context.getString(messageResId)
                binding.descriptionText.text = message

                val imageView = binding.imageView
                imageView.setVisibility(if (item.isEmptyState) 0 else 8)

                val retryButton = binding.buttonRetry
                retryButton.setVisibility(if (item.isEmptyState) 8 else 0)
                val accentColor = ThemeColors.resolveColor(context, 2130968909)
                // withAlpha(30) keeps the resolved theme color but sets its alpha to 30 out of
                // 255, giving a faint tint.
                retryButton.backgroundTintList = ColorStateList.valueOf(accentColor).withAlpha(30)

                // The downloads button is hidden in both states.
                binding.buttonDownloads.setVisibility(8)

                val actionsLayout = binding.linearLayout
                // The actions layout shows unless hideActions is set, independently of
                // isEmptyState.
                actionsLayout.setVisibility(if (!item.hideActions) 0 else 8)
            }
            6 -> {
                val binding = holder.binding as TextViewBinding

                val rootView = binding.rootText
                val params = rootView.layoutParams as RecyclerView.LayoutParams
                params.height = -1
                // The edited params are assigned back to the view, so it lays out again with
                // MATCH_PARENT height. The cast requires the label to be a direct child of a
                // RecyclerView.
                rootView.layoutParams = params

                val item = holder.item as LabelItem
                rootView.text = item.title
            }
            7 -> {
                // True shows the progress bar and hides the icon; false does the reverse.
                val loadOnRetry = o as Boolean
                val binding = holder.binding as ItemBindingNotify

                val imageView = binding.imageViewNotify
                imageView.setVisibility(if (loadOnRetry) 8 else 0)

                val progressBar = binding.progressBar
                progressBar.setVisibility(if (loadOnRetry) 0 else 8)
            }
            11 -> {
                val binding = holder.binding as ItemBindingPeople

                val item = holder.item as PageContent
                val count = item.page
                var noun = "человек"
                // Only a count of exactly 1 takes the second form. 1 gives "В списках у 1
                // человека", while 2 or 21 give the "человек" form.
                if (count == 1) {
                    noun = "человека"
                }
                val text = "В списках у " + count + " " + noun

                binding.headerText.text = text

                val namesContainer = binding.namesContainer
                // Rows are added only while the names container is empty. A second invoke on the
                // same views therefore adds no duplicates, and the rows stay as the first bound
                // item built them.
                if (namesContainer.childCount <= 0) {
                    val roles = item.items
                    // Each entry adds one view to each of the four containers, keeping them
                    // index-aligned so that row i in every container belongs to entry i.
                    for (i in roles.indices) {
                        val role = roles[i] as CacheKey
                        val name = role.name
                        val context = holder.context

                        val nameView = ViewUtils.createLabelView(context, name, null)
                        namesContainer.addView(nameView)

                        val percent = role.tag
                        // The bar gets the tag converted to float and truncated toward zero, so
                        // 42.7 becomes 42, while the label next to it shows the unrounded value.
                        val percentView2 =
                            ViewUtils.createProgressLayout(context, percent.toFloat().toInt(), null)
                        binding.barContainer.addView(percentView2)

                        val percentText = ViewUtils.createLabelView(context, "" + percent + "%", null)
                        binding.percentContainer.addView(percentText)

                        val defaultColor =
                            ThemeColors.resolveColor(context, 2130969962).toInt()
                        val countText =
                            ViewUtils.createLabelView(context, "" + role.version, defaultColor)
                        binding.countContainer.addView(countText)
                    }
                }
            }
            12 -> {
                // Kinds 12 and 13 bind identically. The payload is written into the item first, so
                // branches that read item.vote, such as 14, see it later.
                val vote = o as VoteData
                val item = holder.item as MediaVoteItem
                item.vote = vote
                DelegateBinder.bindVoteState(holder, vote)
            }
            13 -> {
                val vote = o as VoteData
                val item = holder.item as MediaVoteItem
                item.vote = vote
                DelegateBinder.bindVoteState(holder, vote)
            }
            14 -> {
                val binding = holder.binding as ExpandedCardBinding

                val item = holder.item as MediaVoteItem
                val mediaName = item.media.name
                binding.subtitle.text = mediaName

                val subtitle = item.subtitle
                binding.title.text = subtitle

                val mediaType = item.media.type
                val separator = " · "
                val title = item.title
                val caption = ArgumentChecks.joinWithSeparator(mediaType, separator, title)
                binding.caption.text = caption

                val imageView = binding.image
                val imageUrl = item.media.imageUrl
                ImageLoader.loadImage(imageView, imageUrl, 2131231339)

                val content = binding.content
                // The content block shows only when a vote exists, yet bindVoteState is still
                // called when the vote is null.
                content.setVisibility(if (item.vote != null) 0 else 8)

                val voteData = item.vote
                DelegateBinder.bindVoteState(holder, voteData)
            }
            15 -> {
                // Kinds 15 and 16 bind identically, storing the payload like 12 and 13 but
                // refreshing through bindVoteCounts instead.
                val vote = o as VoteData
                val item = holder.item as MediaVoteItem
                item.vote = vote
                DelegateBinder.bindVoteCounts(holder, vote)
            }
            16 -> {
                val vote = o as VoteData
                val item = holder.item as MediaVoteItem
                item.vote = vote
                DelegateBinder.bindVoteCounts(holder, vote)
            }
            17 -> {
                // Same as kind 14, except the vote part goes through bindVoteCounts.
                val binding = holder.binding as ExpandedCardBinding

                val item = holder.item as MediaVoteItem
                val mediaName = item.media.name
                binding.subtitle.text = mediaName

                val subtitle = item.subtitle
                binding.title.text = subtitle

                val mediaType = item.media.type
                val title = item.title
                val caption = ArgumentChecks.joinWithSeparator(mediaType, " · ", title)
                binding.caption.text = caption

                val imageView = binding.image
                val imageUrl = item.media.imageUrl
                ImageLoader.loadImage(imageView, imageUrl, 2131231339)

                val content = binding.content
                content.setVisibility(if (item.vote != null) 0 else 8)

                val voteData = item.vote
                DelegateBinder.bindVoteCounts(holder, voteData)
            }
            18 -> {
                val binding = holder.binding as ItemBindingRating

                val item = holder.item as PollState
                val selectionRating = item.selection?.first
                // With no selection the rating reads "0.0"; otherwise it shows the selection's
                // first value.
                val ratingText = if (selectionRating != null) selectionRating else "0.0"
                binding.ratingText.text = ratingText

                val votesText = item.votes
                binding.votesText.text = votesText

                val userVoteLayout = binding.layoutUserVote
                // The user-vote block shows only when the selection and its third value are both
                // non-null. Its text is that value's toString, or null otherwise.
                userVoteLayout.setVisibility(if (item.selection?.third != null) 0 else 8)

                val userVote = item.selection?.third
                val userVoteText = if (userVote != null) userVote.toString() else null
                binding.userVoteText.text = userVoteText

                val container = binding.container
                // Uses the same empty-container guard as kind 11, so rows are built once per set
                // of views and are not rebuilt for later items.
                if (container.childCount <= 0) {
                    val pollItems = item.items
                    for (i in pollItems.indices) {
                        val pollItem = pollItems[i]
                        val name = pollItem.personId
                        val context = holder.context
                        val nameView = ViewUtils.createLabelView(context, name, null)
                        container.addView(nameView)

                        // Each entry gets its own star icon, sized a_2.u(14) by a_2.u(24) and
                        // tinted with a theme color at 40% opacity.
                        val starView = ImageView(context)
                        val starParams =
                            LinearLayout.LayoutParams(a_2.u(14), a_2.u(24))
                        starView.layoutParams = starParams
                        starView.setImageResource(2131231127)
                        val starColor =
                            ThemeColors.resolveColor(starView.getContext(), 2130969959)
                        starView.imageTintList = ColorStateList.valueOf(starColor)
                        starView.alpha = 0.4f
                        binding.iconsContainer.addView(starView)

                        val tag = pollItem.role
                        // role must parse as a number, or toFloat throws NumberFormatException.
                        // For example, "42.7" gives a bar of 42 and the label "42.7%".
                        val percent = tag.toFloat().toInt()

                        // Numeric ratings 1..10 get a fixed bar color, other numbers the default one
                        val levelRating = pollItem.personId.toIntOrNull()
                        // A personId that is not an integer passes a null color to
                        // createProgressLayout. An integer uses RatingColors.levelColor, falling
                        // back to a fixed color resource when that returns null.
                        val progressColor: Int?
                        if (levelRating == null) {
                            progressColor = null
                        } else {
                            progressColor = RatingColors.levelColor(levelRating) ?: ColorLoader.getColor(context, 2131099801)
                        }

                        val progressView =
                            ViewUtils.createProgressLayout(context, percent, progressColor)
                        binding.barContainer.addView(progressView)

                        val percentText = ViewUtils.createLabelView(context, tag + "%", null)
                        binding.percentContainer.addView(percentText)

                        val countColor =
                            ThemeColors.resolveColor(context, 2130969962).toInt()
                        val countText =
                            ViewUtils.createLabelView(context, "" + pollItem.order, countColor)
                        binding.countContainer.addView(countText)
                    }
                }
            }
            else -> {
                // Expects a MaterialCardBinding and a TeamInfoItem. The team's cover is loaded
                // with Glide, center-cropped and cross-faded into the image.
                val binding = holder.binding as MaterialCardBinding

                val item = holder.item as TeamInfoItem
                binding.label.text = item.team.name

                val imageView = binding.image
                // Plain options: the kinds that wait in ItemBinderPending.kt make theirs from GlideModule.logger (out).
                (Glide.with(imageView)
                    .load(item.team.cover)
                    .apply(RequestOptions())
                    .centerCrop() as RequestBuilder<Drawable>)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
            }
        }

        return Unit
    }
}
