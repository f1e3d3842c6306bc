package app.adapters

import android.content.res.ColorStateList
import android.support.v4.media.session.a_2
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.content.ContextCompat as ContextDrawables
import app.ui.binding.DetailPanelBinding as ThreadCommentBinding
import app.helpers.ThemeColors
import app.html.spans.HtmlRenderer
import app.image.ImageLoader as ImageViews
import app.text.links2.TextLinkifier
import app.ui.binders.CommentBinders
import delegates.DelegateViewHolder
import app.feed.delegates.ExpandVisibilityTask
import app.feed.items.ReviewItem
import app.ui.threads.ColorUtils

/**
 * Binds a comment row. COMMENT uses CommentItemBinding with a SelectableItem. REVIEW uses
 * ThreadCommentBinding with a ReviewItem. Any other code uses ThreadCommentBinding with a
 * TypedCommentItem. The payloads are never read.
 */
class CommentBindAction(
        internal val binding: DelegateViewHolder,
        private val renderer: HtmlRenderer,
        internal val action: Int
) : (List<Any>) -> Unit {

    override fun invoke(payloads: List<Any>) {
        val context = binding.context
        when (action) {
            BindAction.REVIEW -> {
                val b = binding.binding as ThreadCommentBinding
                val item = binding.item as ReviewItem

                // Type 2 rows get their own background and a sticky icon. They have no reply or
                // report buttons.
                b.constraintLayout.background = if (item.type == 2) ContextDrawables.getDrawable(context, 2131230914) else null
                b.buttonReply.isVisible = item.type != 2
                b.buttonReport.isVisible = item.type != 2
                b.imageViewSticky.isVisible = item.type == 2
                val a = ColorStateList.valueOf(ThemeColors.resolveColor(context, if (item.type == 2) 2130969845 else com.google.android.material.R.attr.colorSurfaceContainerLow))
                b.frameGradient.backgroundTintList = a
                b.buttonDropdown.setPadding(if (item.type == 2) a_2.u(2) else a_2.u(12), b.buttonDropdown.paddingTop,
                        b.buttonDropdown.paddingRight, b.buttonDropdown.paddingBottom)
                val depth = ColorUtils.depthOf(item)

                val params = b.constraintLayout.layoutParams as ViewGroup.MarginLayoutParams
                // The indent grows by u(14) per depth level. The level padding adds u(12) on top
                // of that, so depth 2 gives u(14)*2 margin and u(12)+u(14)*2 padding.
                params.marginStart = a_2.u(14) * depth
                b.constraintLayout.layoutParams = params
                b.layoutLevel.setPadding(a_2.u(12) + a_2.u(14) * depth, b.layoutLevel.paddingTop,
                        b.layoutLevel.paddingRight, b.layoutLevel.paddingBottom)

                // <<Name>>
                b.textViewName.text = item.comment.author.username

                // Text
                b.description.text = renderer.fromHtml(item.comment.content)
                // This must come after the text is set, because assigning text replaces any
                // existing links.
                if (item.type == 2) TextLinkifier.linkify(context, b.description, true)

                // Date
                b.textViewDate.text = androidx.appcompat.app.a_2.F(item.comment.createdAt)

                // Avatar
                item.comment.author.avatarUrl?.let { ImageViews.load(b.imageView, it, 2131231339) }

                CommentBinders.bindReviewExtras(binding)
                b.description.maxLines = if (item.expanded) Int.MAX_VALUE else 6
                b.buttonExpand.text = binding.getString(if (item.expanded) 2131951796 else 2131952500)
                b.description.post(ExpandVisibilityTask(b, binding, 0))
            }
            // The COMMENT rows and the reader's rows (else) wait in CommentBindActionPending.kt.
            else -> throw IllegalStateException("action $action")
        }
    }

    private object BindAction {
        const val COMMENT = 0
        const val REVIEW = 1
    }
}
