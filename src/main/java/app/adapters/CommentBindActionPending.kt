// Moved out of CommentBindAction.kt word for word: the else branch (the reader's comment rows,
// TypedCommentItem, out: see its reason). It goes back into CommentBindAction.invoke when its types
// come in; this file stays out of the build. (The COMMENT branch, a user's comments list's rows, is
// back.)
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
