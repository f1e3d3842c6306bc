/*
 * Rebinds one DelegateViewHolder's views from its item when invoked with a payload list, choosing
 * the row kind by the constructor's updatePayload rather than by the list's contents. Payload 1
 * treats the holder as a filter editor row (FilterItem with EditorBinding2), and every payload
 * other than 0 through 3 treats it as a notification row (ContentItem with
 * NotificationItemBinding). The casts on holder.item and holder.binding throw ClassCastException
 * when the payload does not match the holder's real types. The shared RichTextFormatter renders
 * notification bodies and is also handed to the DispatchRunnable that fills the editor text.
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
import app.helpers.ThemeColors
import app.image.ImageLoader
import app.notification.NotificationType
import app.richtext.RichTextFormatter
import app.ui.adapter2.ContentItem
import app.ui.binding.NotificationItemBinding
import app.ui.binding.EditorBinding2
import app.dispatch.DispatchRunnable
import kotlin.jvm.internal.Lambda
import app.feed.MediaFeedItem as MediaNotificationModel
import app.feed.TitledMediaFeedItem as SubscriptionModel
import app.feed.TextFeedItem

class ItemBindingUpdater(val holder: DelegateViewHolder, val formatter: RichTextFormatter, val updatePayload: Int) :
    Lambda<Unit>(1), Function1<List<Any?>, Unit> {
    override fun invoke(update: List<Any?>) {
        when (updatePayload) {
            // payloads 0, 2 and 3: in ItemBindingUpdaterPending.kt until their rows compile
            0, 2, 3 -> throw IllegalStateException("payload $updatePayload")
            1 -> {
                val item = holder.item as FilterItem
                val binding = holder.binding as EditorBinding2

                binding.titleText.setTextColor(
                    ThemeColors.resolveColor(holder.context, if (item.state != null) 2130969959 else 2130969962)
                )
                // A null state (no type chosen) uses the fallback title and the second color above; both
                // choices must stay in step.
                binding.titleText.text = holder.getString(item.state?.titleRes ?: 2131951805)

                // The editor content is queued with post to run later on the view's thread, and
                // only when the item carries a list; with a null list the field keeps whatever
                // text it already held.
                if (item.list != null) {
                    binding.editTextContent.post(DispatchRunnable(binding, holder, formatter, 5))
                }
                // A null title leaves editTextName untouched rather than clearing it.
                if (item.title != null) {
                    binding.editTextName.setText(item.title)
                }
            }
            else -> {
                val adapter = holder.item as ContentItem
                val bindings = holder.binding as NotificationItemBinding

                // Subscription notifications get their own title color attribute; every other type
                // shares the attribute the editor row uses for a chosen state and the icon tint
                // below.
                bindings.titleText.setTextColor(
                    when (adapter.type) {
                        NotificationType.SUBSCRIPTION -> ThemeColors.resolveColor(holder.context, 2130968720)
                        else -> ThemeColors.resolveColor(holder.context, 2130969959)
                    }
                )

                // TextFeedItem rows show a fixed string, while every other model lists its tags
                // joined by " & ", where only the separators get the regular typeface and the
                // second color attribute. An empty tag set gives an empty title.
                val tags: CharSequence = when (adapter.model) {
                    is TextFeedItem -> holder.getString(2131952090)
                    else -> {
                        // The tags are cast to Set<String>, so any other collection type throws
                        // here, and the tags appear in the set's iteration order.
                        val spannedString = SpannableStringBuilder()

                        (adapter.model.tags as Set<String>).forEachIndexed { index, s ->
                            if (index < adapter.model.tags.size - 1) {
                                // Example with tags A and Bc: the first pass starts at offset 0,
                                // appends "A & " and spans 1 to 4, which covers " & ". The last
                                // tag is appended bare, giving "A & Bc".
                                val gapLength = spannedString.length
                                spannedString.append("$s & ")
                                spannedString.setSpan(TypefaceSpan("regular"), gapLength + s.length, spannedString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                spannedString.setSpan(ForegroundColorSpan(ThemeColors.resolveColor(holder.context, 2130969962)), gapLength + s.length, spannedString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            } else {
                                spannedString.append(s)
                            }

                        }
                        SpannedString(spannedString)
                    }
                }

                bindings.titleText.text = tags

                // Both states are set, so a recycled row never keeps the previous item's button
                // visibility.
                bindings.buttonRead.visibility = if (adapter.read) View.GONE else View.VISIBLE

                // The body comes from the model's payload through the static renderJson, using the
                // shared formatter.
                bindings.contentText.text = RichTextFormatter.renderJson(formatter, adapter.model.payload)
                bindings.dateText.text = androidx.appcompat.app.a_2.F(adapter.model.updatedAt)

                // Both branches set the same properties: alpha, image size, tint, card height,
                // radius and both button sizes. If one branch skipped a property, a row recycled
                // from the other kind would keep the old value.
                if (adapter.model is MediaNotificationModel) {
                    bindings.imageCard.alpha = 1f
                    bindings.imageView.layoutParams = bindings.imageView.layoutParams.apply {
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                        height = ViewGroup.LayoutParams.MATCH_PARENT
                    }

                    bindings.imageView.imageTintList = null
                    bindings.imageCard.layoutParams = bindings.imageCard.layoutParams.apply { height = a_2.u(70) }
                    bindings.imageCard.setRadius(a_2.s(6f))

                    // A SubscriptionModel passes its title as the image argument, and other media
                    // models pass media.imageUrl.
                    val picture = if (adapter.model is SubscriptionModel) {
                        (adapter.model as SubscriptionModel).title
                    } else {
                        (adapter.model as MediaNotificationModel).media.imageUrl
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

                    // Non-media rows prefer the notification type's own icon. When that icon is
                    // null, they use the logo of the source type looked up by the model's version.
                    val drawable = adapter.type.icon ?: SourceLookup.findSourceType(adapter.model.version).logoRes

                    bindings.imageView.setImageResource(drawable)
                    // The buttons here get 36 and 26 as arguments to a_2.u, versus 36 and 36 in
                    // the media branch.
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
