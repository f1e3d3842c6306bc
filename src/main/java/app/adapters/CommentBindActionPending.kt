// Moved out of CommentBindAction.kt word for word: the COMMENT branch (a user's comments list,
// MediaFragment's rows: CommentItemBinding, SelectableItem's parent relation.ChapterItem, MediaItem and
// CollectionItem, ImageViews and CommentPostTask exist in no file) and the else branch (the reader's
// comment rows, TypedCommentItem, out: see its reason). Each goes back into CommentBindAction.invoke
// when its types come in; this file stays out of the build.
package app.adapters

import android.support.v4.media.session.a_2
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.compat.ContextDrawables
import app.databinding.CommentItemBinding
import app.databinding.ThreadCommentBinding
import app.helpers.ThemeColors
import app.images.ImageViews
import app.relation.ChapterItem
import app.relation.CollectionItem
import app.relation.MediaItem
import app.text.links2.TextLinkifier
import app.ui.binders.CommentBinders
import app.ui.comments.CommentPostTask
import app.feed.delegates.ExpandVisibilityTask
import app.ui.reader.TypedCommentItem
import app.ui.threads.ColorUtils

internal fun CommentBindAction.bindPending(payloads: List<Any>) {
        val context = binding.context
        when (action) {
            BindAction.COMMENT -> {
                val binding_ = binding.viewBinding as CommentItemBinding
                val item = binding.item as SelectableItem
                val parent = item.parent

                // Parent
                binding_.textViewRelation.isVisible = parent != null
                if (parent != null) {
                    val replyTo = if (parent is CollectionItem) {
                        binding.getString(2131951799) + ":"
                    } else {
                        binding.getString(2131952557)
                    }
                    val parentName = if (parent is ChapterItem) parent.media.name
                    else if (parent is MediaItem) parent.media.name
                    else if (parent is CollectionItem) parent.collection.name
                    else null

                    val body = if (parent is ChapterItem) {
                        binding.formatString(2131952619, parent.chapter.volume, parent.chapter.number)
                    } else null

                    val parentText = "$replyTo $parentName" + if (body != null) " - $body" else ""

                    val ssb = SpannableStringBuilder(parentText)
                    // Colours the label plus the following space. With a 5-character label, the
                    // span covers 0 to 6 exclusive.
                    ssb.setSpan(ForegroundColorSpan(ThemeColors.resolveColor(context, 2130969962)), 0,
                            replyTo.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    if (body != null) {
                        // Colours the " -" after the name. For example, with a label of 5 and a
                        // name of 4, the text is label 0–4, space 5, name 6–9, then space 10 and
                        // '-' 11. The span covers 10 to 12 exclusive.
                        ssb.setSpan(ForegroundColorSpan(ThemeColors.resolveColor(context, 2130969962)),
                                replyTo.length + (parentName?.length ?: 0) + 1, replyTo.length + (parentName?.length
                                ?: 0) + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    binding_.textViewRelation.text = ssb
                }

                // Delete and report never show together; item.summary picks which one appears.
                binding_.buttonDelete.isVisible = item.summary
                binding_.buttonReport.isVisible = !item.summary

                // <<Name>>
                binding_.textViewName.text = item.comment.sender.username

                // Text
                binding_.textViewComment.text = renderer.fromHtml(item.comment.content)

                // Date
                binding_.textViewDate.text = androidx.appcompat.app.a_2.F(item.comment.createdAt)

                // Avatar
                item.comment.sender.avatar?.let { ImageViews.load(binding_.imageView, it, 2131231339) }

                // Rating
                val votes = item.comment.votes!!
                // For example, 3 up and 5 down shows "-2" in the negative colour. Zero gets the
                // neutral colour.
                val diff = votes.upvotes - votes.downvotes
                val positiveScore = ThemeColors.resolveColor(context, 2130969231)
                val negativeScore = ThemeColors.resolveColor(context, 2130969727)
                binding_.textViewRating.text = diff.toString()
                binding_.textViewRating.setTextColor(if (diff > 0) positiveScore
                else if (diff < 0) negativeScore
                else ThemeColors.resolveColor(context, 2130969962))

                // Collapsed to 6 lines, the same limit the expand-button check uses.
                binding_.textViewComment.maxLines = if (item.expanded) Int.MAX_VALUE else 6
                binding_.buttonExpand.text = binding.getString(if (item.expanded) 2131951796 else 2131952500)
                // Posted so the expand button is decided after the text has been laid out.
                binding_.textViewComment.post(CommentPostTask(binding_, 4, binding))
            }
            else -> {
                val b = binding.viewBinding as ThreadCommentBinding
                val item = binding.item as TypedCommentItem

                b.constraintLayout.background = if (item.type == 2) ContextDrawables.getDrawable(context, 2131230914) else null
                b.buttonReply.isVisible = item.type != 2
                b.buttonReport.isVisible = item.type != 2
                b.imageViewSticky.isVisible = item.type == 2
                val a = ColorStateList.valueOf(ThemeColors.resolveColor(context, if (item.type == 2) 2130969845 else 2130968875))
                b.frameGradient.backgroundTintList = a
                b.buttonDropdown.setPadding(if (item.type == 2) a_2.u(2) else a_2.u(12), b.buttonDropdown.paddingTop,
                        b.buttonDropdown.paddingRight, b.buttonDropdown.paddingBottom)

                // Indent level; levels deeper than 5 wrap around so the indent stays bounded
                val level = item.comment.depth
                // Levels 0–5 are used as is. 6–9 become 1–4, 10 becomes 5, 11 becomes 1, 16
                // becomes 6 and 17 becomes 1 again, so depth never exceeds 6.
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
                b.textViewName.text = item.comment.sender.username

                // Text
                b.textViewComment.text = renderer.fromHtml(item.comment.content)
                // Runs after the text is set, so the links apply to the new content.
                if (item.type == 2) TextLinkifier.linkify(context, b.textViewComment, true)

                // Date
                b.textViewDate.text = androidx.appcompat.app.a_2.F(item.comment.createdAt)

                // Avatar
                item.comment.sender.avatar?.let { ImageViews.load(b.imageView, it, 2131231339) }

                CommentBinders.bindCommentExtras(binding)
                b.textViewComment.maxLines = if (item.expanded) Int.MAX_VALUE else 6
                b.buttonExpand.text = binding.getString(if (item.expanded) 2131951796 else 2131952500)
                // Posted so the expand visibility is measured after layout.
                b.textViewComment.post(ExpandVisibilityTask(b, binding, 1))
            }
        }
}
