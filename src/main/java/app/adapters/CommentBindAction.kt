/*
 * Binds a comment row's views from its item, picking one of three layouts by the action code. Code
 * 0 is a user's comment: a CommentItemBinding with a SelectableItem. Code 1 is a ReviewItem, and
 * any other code is a TypedCommentItem; these two share ThreadCommentBinding. Each branch fills
 * the author name, the HTML-rendered body, the date and the avatar, then caps the body at six
 * lines unless the item is expanded or selected. Each branch ends by posting a follow-up task to
 * the body's text view, so the expand button and gradient are decided after the new text is laid
 * out.
 */
package app.adapters

import android.content.res.ColorStateList
import android.support.v4.media.session.a_2
import android.view.ViewGroup
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.view.isVisible
import app.databinding.CommentItemBinding
import app.source.ChapterSource as ChapterItem
import app.source.MediaSource as MediaItem
import ru.zenvavo.ui.home.model.CollectionItem
import androidx.core.content.ContextCompat as ContextDrawables
import app.ui.binding.DetailPanelBinding as ThreadCommentBinding
import app.helpers.ThemeColors
import app.html.spans.HtmlRenderer
import app.image.ImageLoader as ImageViews
import app.text.links2.TextLinkifier
import app.ui.actions.ViewHolderLambda
import delegates.DelegateViewHolder
import app.feed.delegates.ExpandVisibilityTask
import app.feed.items.ReviewItem
import app.ui.reader.TypedCommentItem
import app.ui.threads.ColorUtils

/**
 * Being a (List<Any>) -> Unit lets it be called with payloads, but invoke never reads the list, so
 * every call rebinds the whole row.
 */
class CommentBindAction(
        internal val binding: DelegateViewHolder,
        private val renderer: HtmlRenderer,
        internal val action: Int
) : (List<Any>) -> Unit {

    override fun invoke(payloads: List<Any>) {
        val context = binding.context
        when (action) {
            BindAction.COMMENT -> {
                // Both casts throw ClassCastException if the holder's binding or item does not
                // match the action code, so the code must agree with the layout the holder was
                // built for.
                val binding_ = binding.binding as CommentItemBinding
                val item = binding.item as SelectableItem
                val parent = item.entity

                // Parent
                binding_.textViewRelation.isVisible = parent != null
                if (parent != null) {
                    // Only collection parents get a colon after the label string; other parent
                    // kinds use the other string as it is.
                    val replyTo = if (parent is CollectionItem) {
                        binding.getString(2131951799) + ":"
                    } else {
                        binding.getString(2131952557)
                    }
                    // Parent kinds other than chapter, media or collection leave parentName null.
                    val parentName = if (parent is ChapterItem) parent.media.name
                    else if (parent is MediaItem) parent.media.name
                    else if (parent is CollectionItem) parent.collection.name
                    else null

                    // Only chapter parents get a body, formatted from the chapter's volume and
                    // number.
                    val body = if (parent is ChapterItem) {
                        binding.getString(2131952619, parent.chapter.volume, parent.chapter.number)
                    } else null

                    val parentText = "$replyTo $parentName" + if (body != null) " - $body" else ""

                    // The first span colors replyTo plus the space after it. The second starts at
                    // the space after the name and is two chars long, so it colors only the space
                    // and dash before the body. With a 4-char replyTo and a 5-char name, the text
                    // is xxxx yyyyy - body, and the spans cover 0..5 and 10..12.
                    val ssb = SpannableStringBuilder(parentText)
                    ssb.setSpan(ForegroundColorSpan(ThemeColors.resolveColor(context, 2130969962)), 0,
                            replyTo.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    if (body != null) {
                        ssb.setSpan(ForegroundColorSpan(ThemeColors.resolveColor(context, 2130969962)),
                                replyTo.length + (parentName?.length ?: 0) + 1, replyTo.length + (parentName?.length
                                ?: 0) + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    binding_.textViewRelation.text = ssb
                }

                // Delete and report never show together: the list's owner (item.isOwner) gets delete.
                binding_.buttonDelete.isVisible = item.isOwner
                binding_.buttonReport.isVisible = !item.isOwner

                // <<Name>>
                binding_.textViewName.text = item.comment.author.username

                // Text
                binding_.textViewComment.text = renderer.fromHtml(item.comment.content)

                // Date
                binding_.textViewDate.text = androidx.appcompat.app.a_2.F(item.comment.createdAt)

                // Avatar
                item.comment.author.avatarUrl?.let { ImageViews.load(binding_.imageView, it, 2131231339) }

                // Rating
                val votes = item.comment.vote!!
                // The score is upvotes minus downvotes, and its color follows the sign. 7 up and 3
                // down show 4 in the positive color, 2 and 5 show -3 in the negative color, and
                // equal counts show 0 in the same neutral color used for the relation spans.
                val diff = votes.upVotes - votes.downVotes
                val positiveScore = ThemeColors.resolveColor(context, 2130969231)
                val negativeScore = ThemeColors.resolveColor(context, 2130969727)
                binding_.textViewRating.text = diff.toString()
                binding_.textViewRating.setTextColor(if (diff > 0) positiveScore
                else if (diff < 0) negativeScore
                else ThemeColors.resolveColor(context, 2130969962))

                // Collapsed bodies are capped at 6 lines, the same threshold ExpandCommentAction
                // checks against lineCount. The button text switches between two strings with the
                // expanded flag.
                binding_.textViewComment.maxLines = if (item.expanded) Int.MAX_VALUE else 6
                binding_.buttonExpand.text = binding.getString(if (item.expanded) 2131951796 else 2131952500)
                // Posting instead of running now lets the text view lay out the new text first, so
                // lineCount is current when code 0 decides on the expand button and gradient.
                binding_.textViewComment.post(ExpandCommentAction(binding, 0))
            }
            BindAction.REVIEW -> {
                val b = binding.binding as ThreadCommentBinding
                val item = binding.item as ReviewItem

                // Type 2 reviews get a background drawable, the sticky icon, a different gradient
                // tint and narrower dropdown padding, and they hide the reply and report buttons;
                // other types get the reverse.
                b.constraintLayout.background = if (item.type == 2) ContextDrawables.getDrawable(context, 2131230914) else null
                b.buttonReply.isVisible = item.type != 2
                b.buttonReport.isVisible = item.type != 2
                b.imageViewSticky.isVisible = item.type == 2
                val a = ColorStateList.valueOf(ThemeColors.resolveColor(context, if (item.type == 2) 2130969845 else com.google.android.material.R.attr.colorSurfaceContainerLow))
                b.frameGradient.backgroundTintList = a
                b.buttonDropdown.setPadding(if (item.type == 2) a_2.u(2) else a_2.u(12), b.buttonDropdown.paddingTop,
                        b.buttonDropdown.paddingRight, b.buttonDropdown.paddingBottom)
                // The indent comes from ColorUtils.depthOf. The card's start margin is a_2.u(14)
                // times depth, and layoutLevel's start padding is a_2.u(12) plus that same amount,
                // so the two move together per level.
                val depth = ColorUtils.depthOf(item)

                val params = b.constraintLayout.layoutParams as ViewGroup.MarginLayoutParams
                params.marginStart = a_2.u(14) * depth
                b.constraintLayout.layoutParams = params
                b.layoutLevel.setPadding(a_2.u(12) + a_2.u(14) * depth, b.layoutLevel.paddingTop,
                        b.layoutLevel.paddingRight, b.layoutLevel.paddingBottom)

                // <<Name>>
                b.textViewName.text = item.comment.author.username

                // Text
                b.description.text = renderer.fromHtml(item.comment.content)
                // Only type 2 reviews have the links in their rendered body made clickable.
                if (item.type == 2) TextLinkifier.linkify(context, b.description, true)

                // Date
                b.textViewDate.text = androidx.appcompat.app.a_2.F(item.comment.createdAt)

                // Avatar
                item.comment.author.avatarUrl?.let { ImageViews.load(b.imageView, it, 2131231339) }

                // Reviews bind votes through bindVoteFromPost, while typed comments use
                // bindVoteFromList.
                ViewHolderLambda.bindVoteFromPost(binding)
                b.description.maxLines = if (item.expanded) Int.MAX_VALUE else 6
                b.buttonExpand.text = binding.getString(if (item.expanded) 2131951796 else 2131952500)
                b.description.post(ExpandVisibilityTask(b, binding, 0))
            }
            else -> {
                val b = binding.binding as ThreadCommentBinding
                val item = binding.item as TypedCommentItem

                // These are the same switches as in the review branch, keyed on commentType, but
                // the tint for types other than 2 comes from a different theme attribute.
                b.constraintLayout.background = if (item.commentType == 2) ContextDrawables.getDrawable(context, 2131230914) else null
                b.buttonReply.isVisible = item.commentType != 2
                b.buttonReport.isVisible = item.commentType != 2
                b.imageViewSticky.isVisible = item.commentType == 2
                val a = ColorStateList.valueOf(ThemeColors.resolveColor(context, if (item.commentType == 2) 2130969845 else 2130968875))
                b.frameGradient.backgroundTintList = a
                b.buttonDropdown.setPadding(if (item.commentType == 2) a_2.u(2) else a_2.u(12), b.buttonDropdown.paddingTop,
                        b.buttonDropdown.paddingRight, b.buttonDropdown.paddingBottom)

                // Indent level; levels deeper than 5 wrap around so the indent stays bounded
                val level = item.comment.level
                // Levels 0 to 5 are used as they are. From 6 to 9 the depth is level mod 5, so 6
                // gives 1 and 9 gives 4. Level 10 becomes 11 mod 6, which is 5. Above 10 it is
                // (level+1) mod 6 plus 1, so 11 gives 1, 15 gives 5 and 16 gives 6.
                val depth = if (level > 5) {
                    val shifted = if (level >= 10) level + 1 else level
                    val period = if (level >= 10) 6 else 5
                    Math.floorMod(shifted, period) + (if (level > 10) 1 else 0)
                } else level

                val params = b.constraintLayout.layoutParams as ViewGroup.MarginLayoutParams
                params.marginStart = a_2.u(14) * depth
                b.constraintLayout.layoutParams = params
                b.layoutLevel.setPadding(a_2.u(12) + a_2.u(14) * depth, b.layoutLevel.paddingTop,
                        b.layoutLevel.paddingRight, b.layoutLevel.paddingBottom)

                // <<Name>>
                b.textViewName.text = item.comment.author.username

                // Text
                b.description.text = renderer.fromHtml(item.comment.content)
                if (item.commentType == 2) TextLinkifier.linkify(context, b.description, true)

                // Date
                b.textViewDate.text = androidx.appcompat.app.a_2.F(item.comment.createdAt)

                // Avatar
                item.comment.author.avatarUrl?.let { ImageViews.load(b.imageView, it, 2131231339) }

                ViewHolderLambda.bindVoteFromList(binding)
                // Typed comments expand on the selected flag, not on expanded.
                b.description.maxLines = if (item.selected) Int.MAX_VALUE else 6
                b.buttonExpand.text = binding.getString(if (item.selected) 2131951796 else 2131952500)
                b.description.post(ExpandVisibilityTask(b, binding, 1))
            }
        }
    }

    private object BindAction {
        const val COMMENT = 0
        const val REVIEW = 1
    }
}
