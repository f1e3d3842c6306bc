/*
 * Fills the detail and review rows that ItemBindingUpdater binds, with updatePayload picking the
 * row kind. Each case casts holder.item and holder.binding to the types of its row and writes the
 * item's fields into the views. Case 0 fills a detail row and posts its description formatting.
 * Case 2 sets a review body's title and posts its content formatting. Case 3 fills a full review
 * row, including its rating icon, tint and image.
 */
package app.ui.adapter

import android.content.res.ColorStateList
import android.support.v4.media.session.a_2
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.View
import android.view.ViewGroup
import api.SourceLookup
import delegates.DelegateViewHolder
import app.dispatch.DispatchRunnable
import app.helpers.ThemeColors
import app.image.ImageLoader
import app.image.ImageSignature
import app.notification.NotificationType
import app.richtext.RichTextFormatter
import app.ui.adapter2.ContentItem
import app.ui.binding.DetailItemBinding
import app.ui.binding.NotificationItemBinding
import app.ui.binding.ReviewBodyBinding
import app.ui.binding.ReviewItemBinding
import app.ui.binding.SectionItemBinding
import com.bumptech.glide.c_2
import kotlin.jvm.internal.Lambda
import reviews.adapter.ReviewBody
import reviews.adapter.ReviewItem
import ru.zenvavo.client.core.GlideModule
import ru.zenvavo.client.notification.model.MediaNotificationModel
import ru.zenvavo.client.notification.model.SubscriptionModel
import app.feed.TextFeedItem

// Cases 0, 2 and 3 of ItemBindingUpdater (the detail and review rows; 1, the collection editor's name
// row, is back), moved out word for word: their items and bindings (DetailItem, DetailItemBinding,
// ReviewBodyBinding, ReviewItemBinding and what they read) are not in the build, and no list in the
// build binds those rows through this class. Each goes back with what it uses. This file stays out
// of the build.
internal fun ItemBindingUpdater.invokePending(update: List<Any?>) {
        // Payloads other than 0, 2 and 3 bind nothing. The casts in each case assume the holder's
        // item and binding match the payload; a mismatch throws ClassCastException.
        when (updatePayload) {
            0 -> {
                val item = holder.item as DetailItem
                val binding = holder.binding as DetailItemBinding
                val root = binding.root
                // Only the last detail row gets a bottom margin; every other row sets it back to
                // 0, so a recycled holder does not keep the margin of an earlier last item.
                root.layoutParams = (root.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    bottomMargin = if (item.isLast) a_2.u(8) else 0
                }

                binding.nameText.text = item.model.name
                binding.dateText.text = androidx.appcompat.app.a_2.F(item.model.createdAt)
                binding.itemCountText.text = item.model.itemCount.toString()
                binding.viewCountText.text = item.model.viewCount.toString()

                val descriptionView = binding.formattingViewDescription
                // Visibility is set both ways for the same recycling reason, and the formatting is
                // posted only when a description exists.
                descriptionView.visibility = if (item.model.description != null) View.VISIBLE else View.GONE
                if (item.model.description != null) {
                    // Posting defers formatting until the view's queue runs it; runCatching prints
                    // any exception thrown while posting instead of letting it end the bind.
                    runCatching { descriptionView.post(DispatchRunnable(formatter, holder, binding, 4)) }
                        .exceptionOrNull()?.printStackTrace()
                }
            }
            2 -> {
                val binding = holder.binding as ReviewBodyBinding
                binding.titleText.text = (holder.item as ReviewBody).title
                // Unlike case 0, this post is not wrapped in runCatching, so an exception here
                // reaches the caller.
                binding.contentView.post(DispatchRunnable(formatter, holder, binding, 8))
            }
            3 -> {
                val review = (holder.item as ReviewItem).review
                val binding = holder.binding as ReviewItemBinding

                binding.titleText.text = review.title
                // Here the content is formatted at bind time, on the calling thread, rather than
                // posted.
                binding.contentText.text = formatter.format(review.content)
                binding.mediaText.text = review.media.name
                binding.ratingText.text = review.rating.label
                binding.scoreText.text = review.score.toString()
                binding.commentsText.text = review.comments.count.toString()
                binding.dateText.text = androidx.appcompat.app.a_2.F(review.createdAt)

                val ratingIcon = binding.ratingIcon
                // Any rating type other than "positive" or "negative", including an unknown one,
                // gets the third icon.
                ratingIcon.setImageResource(
                    when (review.rating.type) {
                        "positive" -> 2131231058
                        "negative" -> 2131231056
                        else -> 2131231057
                    }
                )
                // The tint follows the same three-way split, resolved as a theme attribute against
                // the holder's context.
                ratingIcon.imageTintList = ColorStateList.valueOf(
                    ThemeColors.resolveColor(
                        holder.context,
                        when (review.rating.type) {
                            "positive" -> 2130969231
                            "negative" -> 2130969727
                            else -> 2130969962
                        }
                    )
                )

                // Falls back to the cover image when the preferred one fails to load
                val imageView = binding.imageView
                // With a null thumbnailUrl, url and errorUrl are the same cover URL, so the
                // fallback request repeats the first one.
                val url = review.thumbnailUrl ?: review.cover.url
                val errorUrl = review.cover.url
                c_2.f(imageView).q(url).t(2131231338)
                    .I(
                        c_2.f(imageView).q(errorUrl).t(2131231338)
                            .R(ImageSignature.create(GlideModule.transformation)).c()
                            .L(ImageLoader.requestListener(imageView))
                    )
                    .c().L(ImageLoader.requestListener(imageView))
                    .J(imageView)
            }
        }
}
