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
import app.model2.ContinueItem
import app.model2.DelegateBinder
import app.model2.MediaVoteItem
import app.model2.PollState
import app.model2.TeamInfoItem
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import kotlin.jvm.internal.Lambda
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import np.NPFog
import ru.zenvavo.client.core.GlideModule
import ru.zenvavo.client.model.media.VoteData
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.ui.team.adapter.UpdatedItem
import ru.zenvavo.ui.widgets.RoundedImageView
import s1.ImageOptions
import s3.ViewUtils
import t2.ImageLoader
import u9.BranchEntry
import u9.TextEntry
import A.HashUtils
import F.ColorLoader
import F.DrawableLoader
import h1.ArgumentChecks
import app.helpers.ThemeColors

// Kinds 3-5, 8-18 and the else branch of ItemBinder, moved out word for word with the imports and
// the logger they read: their items, bindings and helpers are out or in no file (GlideModule.logger,
// s1.ImageOptions, t2.ImageLoader, s3.ViewUtils, u9.BranchEntry/TextEntry, F.ColorLoader/DrawableLoader,
// h1.ArgumentChecks, app.model2.ContinueItem/TeamInfoItem, and members their bindings and items lack),
// and no list in the build binds those rows through ItemBinder (kind 3 is MemberItemBinder's
// MultiTypeHandler form, which waits in MemberItemBinderPending.kt; kind 4, the updated-chapter row, reads
// badge, date, ageRestriction, author and cover, which UpdatedItem has under no name, and
// textViewAgeRestriction and imageView, which BookItemBinding lacks). Each goes back with what it uses.
// This file stays out of the build.
internal fun ItemBinder.invokePending(o: Any?): Any {
        val logger = GlideModule.logger

        when (kind) {
            3 -> {
                val binding = holder.binding as MaterialCardBinding

                val context = holder.context
                val color = ThemeColors.resolveColor(context, 2130968862)
                binding.cardRoot.setCardBackgroundColor(color)

                val radius = a_2.s(6.0f)
                binding.cardRoot.radius = radius

                binding.cardRoot.cardElevation = 0.0f

                val item = holder.item as TeamItemEntry
                val team = item.team
                val name = team.name
                binding.label.text = name

                val options = ImageOptions.create(logger)
                val url = team.cover
                val imageView = binding.image
                (Glide.with(imageView)
                    .load(url)
                    .R(options)
                    .c() as RequestBuilder<Drawable>)
                    .L(ImageLoader.crossFadeTransition(imageView))
                    .into(imageView)
            }
            4 -> {
                val binding = holder.binding as BookItemBinding

                val item = holder.item as UpdatedItem
                binding.badge.text = item.badge
                binding.date.text = item.date

                val textView = binding.textViewAgeRestriction
                val ageRestriction = item.ageRestriction
                // 0 is View.VISIBLE and 8 is View.GONE. The badge hides when there is no age
                // restriction.
                textView.setVisibility(if (ageRestriction != null) 0 else 8)
                textView.text = ageRestriction

                val message = holder.getString(2131952619, item.chapter.volume, item.chapter.number)
                val chapterName = item.chapter.name

                var text: CharSequence = message
                // An empty chapter name leaves just the volume and chapter line. The span below is
                // skipped in the same case, so the whole line keeps the default color.
                if (chapterName.isNotEmpty()) {
                    text = text.toString() + HashUtils.prefixedWith(" - ", chapterName)
                }

                val spannable = SpannableString.valueOf(text)
                if (chapterName.isNotEmpty()) {
                    val context = holder.context
                    val accentColor = ThemeColors.resolveColor(context, 2130969962)
                    // The span runs from the end of the volume and chapter text to the end of the
                    // string, so only the appended name part is tinted. Flag 33 is
                    // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                    spannable.setSpan(
                        ForegroundColorSpan(accentColor),
                        message.length,
                        spannable.length,
                        33
                    )
                }
                binding.subtitle.text = spannable

                binding.author.text = item.author

                val imageView = binding.imageView
                ImageLoader.loadImage(imageView, item.cover, 2131231339)
            }
            5 -> {
                val binding = holder.binding as EmptyBinding

                val emptyView = binding.root
                emptyView.setPadding(
                    emptyView.paddingLeft,
                    emptyView.paddingTop,
                    emptyView.paddingRight,
                    0
                )

                val item = holder.item as ErrorStateItem
                val titleResId: Int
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
                binding.messageText.text = message

                val imageView = binding.imageView
                // The image shows only in the empty state and the retry button only in the error
                // state, so exactly one of them is visible.
                imageView.setVisibility(if (item.isEmptyState) 0 else 8)

                val retryButton = binding.buttonRetry
                retryButton.setVisibility(if (item.isEmptyState) 8 else 0)
                val accentColor = ThemeColors.resolveColor(context, 2130968909)
                // Alpha 30 out of 255, about 12%, gives a faint tint of the accent color.
                retryButton.backgroundTintList = ColorStateList.valueOf(accentColor).withAlpha(30)

                binding.buttonDownloads.setVisibility(8)

                val actionsLayout = binding.linearLayout
                actionsLayout.setVisibility(if (!item.hideActions) 0 else 8)
            }
            8 -> {
                val binding = holder.binding as ItemBindingNotify

                val frameLayout = binding.frameLayout
                // The avatar is built only while the frame is empty, so rebinding the view does
                // not stack more images. Its cover comes from the item bound at that first pass.
                if (frameLayout.getChildCount() == 0) {
                    val context = holder.context
                    val item = holder.item as BranchEntry

                    val branch = item.branch

                    var firstTeam: Team? = null
                    val teams = branch?.teams
                    if (!item.isOwn && teams != null) {
                        firstTeam = teams.first()
                    }

                    val roundedImageView = RoundedImageView(context, null, 6)
                    val params =
                        LinearLayout.LayoutParams(a_2.u(30), a_2.u(30))
                    roundedImageView.layoutParams = params
                    roundedImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    roundedImageView.setImageResource(2131231338)
                    roundedImageView.setRadius(a_2.s(5.0f))

                    if (!item.isOwn && firstTeam != null) {
                        val url = firstTeam.cover
                        ImageLoader.loadImage(roundedImageView, url, 2131231339)
                    }

                    binding.frameLayout.addView(roundedImageView, 0)
                }

                BoundLambda.bindBranchBadge(holder)

                val entry = holder.item as BranchEntry

                val branch = entry.branch

                var teamName: String? = null
                val teams = branch?.teams
                // With an own branch or no team list, the label gets null text and the rest is set
                // up the same way as below. The early return skips the first-team lookup.
                if (entry.isOwn || teams == null) {
                    val labelText = binding.labelText
                    labelText.setText(teamName)

                    // Only own branches get a minimum label width and a background drawable. Both
                    // are reset to 0 and null otherwise, so a reused view does not keep them.
                    val minWidth = if (entry.isOwn) a_2.u(80) else 0
                    labelText.minWidth = minWidth

                    val drawable = if (entry.isOwn)
                        DrawableLoader.getDrawable(holder.context, 2131231154)
                    else
                        null
                    labelText.background = drawable

                    // The row is fully opaque when new or own, otherwise at half opacity.
                    val alpha = if (entry.isNew || entry.isOwn) 1.0f else 0.5f
                    binding.root.alpha = alpha

                    return Unit
                }

                val firstTeam = teams.first()
                if (firstTeam != null) {
                    teamName = firstTeam.name
                }

                val labelText = binding.labelText
                labelText.setText(teamName)

                val minWidth = if (entry.isOwn) a_2.u(80) else 0
                labelText.minWidth = minWidth

                val drawable = if (entry.isOwn)
                    DrawableLoader.getDrawable(holder.context, 2131231154)
                else
                    null
                labelText.background = drawable

                val alpha = if (entry.isNew || entry.isOwn) 1.0f else 0.5f
                binding.root.alpha = alpha
            }
            9 -> {
                val binding = holder.binding as TextViewBinding

                val rootView = binding.rootText
                rootView.setPadding(
                    a_2.u(12),
                    a_2.u(42),
                    a_2.u(12),
                    rootView.paddingBottom
                )

                val contentText = binding.contentText
                contentText.gravity = Gravity.CENTER_HORIZONTAL
                contentText.textSize = 13.0f
                contentText.setLineSpacing(0.0f, 1.3f)

                val entry = holder.item as TextEntry
                val text = if (entry.resId != null) {
                    // A resource id takes precedence over the plain text.
                    holder.getString(entry.resId!!)
                } else {
                    entry.text
                }
                contentText.text = text
            }
            10 -> {
                val binding = holder.binding as LoadingBinding

                val rootLayout = binding.root
                val params = rootLayout.layoutParams as RecyclerView.LayoutParams
                // -2 is WRAP_CONTENT. The params object is changed in place and not set back on
                // the view.
                params.height = -2

                val progressBar = binding.progressBar
                progressBar.setPadding(
                    progressBar.paddingLeft,
                    a_2.u(36),
                    progressBar.paddingRight,
                    progressBar.paddingBottom
                )
            }
            11 -> {
                val binding = holder.binding as ItemBindingPeople

                val item = holder.item as ContinueItem
                val count = item.count
                var noun = "человек"
                // Only a count of exactly 1 takes the other noun form. For example, 1 gives "В
                // списках у 1 человека" and 5 gives "В списках у 5 человек".
                if (count == 1) {
                    noun = "человека"
                }
                val text = "В списках у " + count + " " + noun

                binding.headerText.text = text

                val namesContainer = binding.namesContainer
                // Rows are added only while the container is empty, so a rebind does not duplicate
                // them. The rows reflect the roles of the first item bound to this view.
                if (namesContainer.childCount <= 0) {
                    val roles = item.roles
                    for (i in roles.indices) {
                        val role = roles[i]
                        val name = role.personId
                        val context = holder.context

                        val nameView = ViewUtils.createLabelView(context, name, null)
                        namesContainer.addView(nameView)

                        val percent = role.role
                        val percentView2 =
                            ViewUtils.createProgressLayout(context, percent.toFloat().toInt(), null)
                        binding.barContainer.addView(percentView2)

                        val percentText = ViewUtils.createLabelView(context, "" + percent + "%", null)
                        binding.percentContainer.addView(percentText)

                        val defaultColor =
                            ThemeColors.resolveColor(context, 2130969962).toInt()
                        val countText =
                            ViewUtils.createLabelView(context, "" + role.selection, defaultColor)
                        binding.countContainer.addView(countText)
                    }
                }
            }
            12 -> {
                // For kinds 12 and 13, o must be VoteData. It is stored on the item first, so a
                // later full bind reads the same value.
                val vote = o as VoteData
                val item = holder.item as MediaVoteItem
                item.voteData = vote
                DelegateBinder.bindVoteState(holder, vote)
            }
            13 -> {
                val vote = o as VoteData
                val item = holder.item as MediaVoteItem
                item.voteData = vote
                DelegateBinder.bindVoteState(holder, vote)
            }
            14 -> {
                val binding = holder.binding as ExpandedCardBinding

                val item = holder.item as MediaVoteItem
                val mediaName = item.media.name
                binding.subtitle.text = mediaName

                val subtitle = item.subtitle
                binding.title.text = subtitle

                val mediaType = item.media.mediaType
                val separator = " · "
                val title = item.title
                val caption = ArgumentChecks.joinWithSeparator(mediaType, separator, title)
                binding.caption.text = caption

                val imageView = binding.imageView
                val imageUrl = item.media.imageUrl
                ImageLoader.loadImage(imageView, imageUrl, 2131231339)

                val content = binding.linearLayoutVotes
                // The votes block is hidden while voteData is null. The state binder is still
                // called, and it receives the null.
                content.setVisibility(if (item.voteData != null) 0 else 8)

                val voteData = item.voteData
                DelegateBinder.bindVoteState(holder, voteData)
            }
            15 -> {
                // Same contract as kind 12, but it refreshes the vote counts instead of the vote
                // state.
                val vote = o as VoteData
                val item = holder.item as MediaVoteItem
                item.voteData = vote
                DelegateBinder.bindVoteCounts(holder, vote)
            }
            16 -> {
                val vote = o as VoteData
                val item = holder.item as MediaVoteItem
                item.voteData = vote
                DelegateBinder.bindVoteCounts(holder, vote)
            }
            17 -> {
                val binding = holder.binding as ExpandedCardBinding

                val item = holder.item as MediaVoteItem
                val mediaName = item.media.name
                binding.subtitle.text = mediaName

                val subtitle = item.subtitle
                binding.title.text = subtitle

                val mediaType = item.media.mediaType
                val title = item.title
                val caption = ArgumentChecks.joinWithSeparator(mediaType, " · ", title)
                binding.caption.text = caption

                val imageView = binding.imageView
                val imageUrl = item.media.imageUrl
                ImageLoader.loadImage(imageView, imageUrl, 2131231339)

                val content = binding.linearLayoutVotes
                content.setVisibility(if (item.voteData != null) 0 else 8)

                val voteData = item.voteData
                DelegateBinder.bindVoteCounts(holder, voteData)
            }
            18 -> {
                val binding = holder.binding as ItemBindingRating

                val item = holder.item as PollState
                val selectionRating = item.selection?.rating
                // A missing selection or rating is shown as "0.0".
                val ratingText = if (selectionRating != null) selectionRating else "0.0"
                binding.ratingText.text = ratingText

                val votesText = item.votes
                binding.votesText.text = votesText

                val userVoteLayout = binding.layoutUserVote
                // The user-vote row is visible only when a selection with a user vote exists. Its
                // text is set to null otherwise.
                userVoteLayout.setVisibility(if (item.selection?.userVote != null) 0 else 8)

                val userVote = item.selection?.userVote
                val userVoteText = if (userVote != null) userVote.toString() else null
                binding.userVoteText.text = userVoteText

                val container = binding.container
                // Poll rows are built only once per view, while the container is empty. Every row
                // appends one child to each of five containers, keeping them index-aligned.
                if (container.childCount <= 0) {
                    val pollItems = item.items
                    for (i in pollItems.indices) {
                        val pollItem = pollItems[i]
                        val name = pollItem.name
                        val context = holder.context
                        val nameView = ViewUtils.createLabelView(context, name, null)
                        container.addView(nameView)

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

                        val tag = pollItem.tag
                        // The tag text is parsed and then truncated, so "37.9" gives 37. Text that
                        // is not a number throws NumberFormatException.
                        val percent = tag.toFloat().toInt()

                        // Numeric ratings 1..10 get a fixed bar color, other numbers the default one
                        val levelRating = pollItem.name.toIntOrNull()
                        val progressColor: Int?
                        if (levelRating == null) {
                            progressColor = null
                        } else when (levelRating) {
                            1 -> progressColor = -2996179
                            2 -> progressColor = -2989011
                            3 -> progressColor = -2981842
                            4 -> progressColor = -2974932
                            5 -> progressColor = -2902228
                            6 -> progressColor = -2960850
                            7 -> progressColor = -4730323
                            8 -> progressColor = -6500051
                            9 -> progressColor = -8334803
                            10 -> progressColor = -10170067
                            else -> progressColor = ColorLoader.getColor(context, 2131099801)
                        }

                        val progressView =
                            ViewUtils.createProgressLayout(context, percent, progressColor)
                        binding.barContainer.addView(progressView)

                        // The label shows the raw tag, while the bar uses the truncated value. For
                        // example, "37.9" shows "37.9%" on a bar of 37.
                        val percentText = ViewUtils.createLabelView(context, tag + "%", null)
                        binding.percentContainer.addView(percentText)

                        val countColor =
                            ThemeColors.resolveColor(context, 2130969962).toInt()
                        val countText =
                            ViewUtils.createLabelView(context, "" + pollItem.version, countColor)
                        binding.countContainer.addView(countText)
                    }
                }
            }
            else -> {
                val binding = holder.binding as MaterialCardBinding

                val item = holder.item as TeamInfoItem
                binding.label.text = item.team.name

                val imageView = binding.image
                (Glide.with(imageView)
                    .load(item.team.cover)
                    .R(ImageOptions.create(logger))
                    .c() as RequestBuilder<Drawable>)
                    .L(ImageLoader.crossFadeTransition(imageView))
                    .into(imageView)
            }
        }

        return Unit
    }
