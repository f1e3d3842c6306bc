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

/**
 * Rebinds the holder from its current item. updatePayload picks which item and binding classes are
 * assumed; the update list is never read.
 */
class ItemBindingUpdater(val holder: DelegateViewHolder, val formatter: RichTextFormatter, val updatePayload: Int) :
    Lambda<Unit>(1), Function1<List<Any?>, Unit> {
    override fun invoke(update: List<Any?>) {
        when (updatePayload) {
            0 -> {
                val item = holder.item as DetailItem
                val binding = holder.binding as DetailItemBinding
                val root = binding.root
                root.layoutParams = (root.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // The margin is reset to 0 for items that are not last, because a recycled
                    // root keeps the margin from its previous item.
                    bottomMargin = if (item.isLast) a_2.u(8) else 0
                }

                binding.nameText.text = item.model.name
                binding.dateText.text = androidx.appcompat.app.a_2.F(item.model.createdAt)
                binding.itemCountText.text = item.model.itemCount.toString()
                binding.viewCountText.text = item.model.viewCount.toString()

                val descriptionView = binding.formattingViewDescription
                // Visibility is set before the null check so a recycled holder hides a stale
                // description.
                descriptionView.visibility = if (item.model.description != null) View.VISIBLE else View.GONE
                if (item.model.description != null) {
                    // Only enqueueing is inside runCatching. The runnable runs later on the view's
                    // queue, outside it.
                    runCatching { descriptionView.post(DispatchRunnable(formatter, holder, binding, 4)) }
                        .exceptionOrNull()?.printStackTrace()
                }
            }
            1 -> {
                val item = holder.item as SectionItem
                val binding = holder.binding as SectionItemBinding

                binding.titleText.setTextColor(
                    ThemeColors.resolveColor(holder.context, if (item.sectionType != null) 2130969959 else 2130969962)
                )
                // A null sectionType uses the fallback title and the second color above; both
                // choices must stay in step.
                binding.titleText.text = holder.getString(item.sectionType?.titleRes ?: 2131951805)

                if (item.content != null) {
                    binding.contentView.post(DispatchRunnable(binding, holder, formatter, 5))
                }
                if (item.subtitle != null) {
                    binding.subtitleText.text = item.subtitle
                }
            }
            2 -> {
                val binding = holder.binding as ReviewBodyBinding
                binding.titleText.text = (holder.item as ReviewBody).title
                binding.contentView.post(DispatchRunnable(formatter, holder, binding, 8))
            }
            3 -> {
                val review = (holder.item as ReviewItem).review
                val binding = holder.binding as ReviewItemBinding

                binding.titleText.text = review.title
                binding.contentText.text = formatter.format(review.content)
                binding.mediaText.text = review.media.name
                binding.ratingText.text = review.rating.label
                binding.scoreText.text = review.score.toString()
                binding.commentsText.text = review.comments.count.toString()
                binding.dateText.text = androidx.appcompat.app.a_2.F(review.createdAt)

                val ratingIcon = binding.ratingIcon
                // Unknown or missing rating types get the neutral icon here and the neutral tint
                // below. Keep the two when blocks in step.
                ratingIcon.setImageResource(
                    when (review.rating.type) {
                        "positive" -> 2131231058
                        "negative" -> 2131231056
                        else -> 2131231057
                    }
                )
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
                // When thumbnailUrl is null, the main request and the error request both load the
                // cover URL.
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
            else -> {
                val adapter = holder.item as ContentItem
                val bindings = holder.binding as NotificationItemBinding

                bindings.titleText.setTextColor(
                    when (adapter.type) {
                        NotificationType.SUBSCRIPTION -> ThemeColors.resolveColor(holder.context, 2130968720)
                        else -> ThemeColors.resolveColor(holder.context, 2130969959)
                    }
                )

                // Text feed items show a fixed label; other models list their tags.
                val tags: CharSequence = when (adapter.model) {
                    is TextFeedItem -> holder.getString(2131952090)
                    else -> {
                        val spannedString = SpannableStringBuilder()

                        adapter.model.tags.forEachIndexed { index, s ->
                            if (index < adapter.model.tags.size - 1) {
                                val gapLength = spannedString.length
                                spannedString.append("$s & ")
                                // Only the " & " separator gets the span. For tags [A, B, C] the
                                // text is "A & B & C", and the first span covers [1, 4). The last
                                // tag gets no separator, and an empty list yields an empty string.
                                spannedString.setSpan(TypefaceSpan("regular"), gapLength + s.length, spannedString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                spannedString.setSpan(ForegroundColorSpan(ThemeColors.resolveColor(holder.context, 2130969962)), gapLength + s.length, spannedString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            } else {
                                spannedString.append(s)
                            }

                        }
                        // Copied into an immutable SpannedString before being set on the view.
                        SpannedString(spannedString)
                    }
                }

                bindings.titleText.text = tags

                // The read button disappears once the item is read.
                bindings.buttonRead.visibility = if (adapter.read) View.GONE else View.VISIBLE

                bindings.contentText.text = formatter.format(adapter.model.payload)
                bindings.dateText.text = androidx.appcompat.app.a_2.F(adapter.model.updatedAt)

                // Each property set here is set again in the else branch, because one holder can
                // be reused for both model kinds.
                if (adapter.model is MediaNotificationModel) {
                    bindings.imageCard.alpha = 1f
                    bindings.imageView.layoutParams = bindings.imageView.layoutParams.apply {
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                        height = ViewGroup.LayoutParams.MATCH_PARENT
                    }

                    // Clears the tint the icon branch may have left on a recycled view.
                    bindings.imageView.imageTintList = null
                    bindings.imageCard.layoutParams = bindings.imageCard.layoutParams.apply { height = a_2.u(70) }
                    // Media items use a 70-tall card with radius 6. The icon branch uses a 50-tall
                    // card with radius 25, half its height.
                    bindings.imageCard.setRadius(a_2.s(6f))

                    // SubscriptionModel is checked first because this branch already holds only
                    // MediaNotificationModel instances.
                    val picture = if (adapter.model is SubscriptionModel) {
                        (adapter.model as SubscriptionModel).title
                    } else {
                        (adapter.model as MediaNotificationModel).media.coverUrl
                    }
                    ImageLoader.load(bindings.imageView, picture, 2131231339)

                    bindings.buttonDelete.layoutParams = bindings.buttonDelete.layoutParams.apply {
                        width = a_2.u(36)
                        height = a_2.u(36)
                    }

                    bindings.buttonRead.layoutParams = bindings.buttonRead.layoutParams.apply {
                        width = a_2.u(36)
                        height = a_2.u(36)
                    }
                } else {
                    bindings.imageCard.alpha = 0.7f
                    bindings.imageView.layoutParams = bindings.imageView.layoutParams.apply {
                        width = a_2.u(22)
                        height = a_2.u(22)
                    }
                    bindings.imageView.imageTintList = ColorStateList.valueOf(ThemeColors.resolveColor(holder.context, 2130969959))
                    bindings.imageCard.layoutParams = bindings.imageCard.layoutParams.apply { height = a_2.u(50) }
                    bindings.imageCard.setRadius(a_2.s(25f))

                    // The notification type's own icon wins. Only when it is null is the icon
                    // taken from the source found by the model version.
                    val drawable = adapter.type.icon ?: SourceLookup.findSourceType(adapter.model.version).iconRes

                    bindings.imageView.setImageResource(drawable)
                    // In this branch the buttons are 36×26, shorter than the 36×36 used in the
                    // media branch.
                    bindings.buttonDelete.layoutParams = bindings.buttonDelete.layoutParams.apply {
                        width = a_2.u(36)
                        height = a_2.u(26)
                    }

                    bindings.buttonRead.layoutParams = bindings.buttonRead.layoutParams.apply {
                        width = a_2.u(36)
                        height = a_2.u(26)
                    }
                }
            }
        }
    }
}
