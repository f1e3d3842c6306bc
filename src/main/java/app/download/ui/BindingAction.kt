package app.download.ui

import android.view.ViewGroup.MarginLayoutParams
import app.ui.binding.TextViewBinding
import app.ui.binding.IgnoredUserBinding
import app.ui.tabs.IgnoredUserItem
import androidx.core.view.isVisible
import adapter.EntityItem
import adapter.LabelItem
import adapter.PlaceholderItem
import app.images.loadImage
import app.ui.binding.MediaCardBinding
import app.ui.binding.SearchCardBinding
import android.content.res.ColorStateList
import app.helpers.resolveColor
import app.ui.binding.ButtonBinding2
import search.HeaderLabelItem
import search.ShowMoreItem
import chapter.model.MangaChapterData
import ru.zenvavo.R
import app.ui.feed.LabelItem as FeedLabelItem
import delegates.DelegateViewHolder
import reviews.adapter.LabelItem as SectionLabelItem
import kotlin.jvm.internal.Lambda

/**
 * Binds the item of [viewHolder] to its view binding; [caseIndex] selects the item type.
 */
class BindingAction(val viewHolder: DelegateViewHolder, val caseIndex: Int) : Function1<Any, Unit>, Lambda<Unit>(1) {
    /**
     * The input argument is read only by cases 18 and 19. Every other case takes its data from
     * viewHolder.item and ignores input.
     */
    override fun invoke(input: Any) {
        // Any caseIndex outside 0..29 falls through to the else, the ignored-user row's icon (in
        // BindingActionPending.kt), so the binding cast there fails for an unexpected index.
        when (caseIndex) {
            // Cases 0, 1, 3, 4, 8, 9, 10, 11, 13, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27 and the else branch wait in BindingActionPending.kt: their item and binding types are not in the build.
            2 -> { val textView = (viewHolder.binding as TextViewBinding).rootText
                val layoutParams = textView.layoutParams as MarginLayoutParams
                // -1 is MATCH_PARENT. Reassigning layoutParams makes the view pick up the changed
                // height.
                layoutParams.height = -1
                textView.layoutParams = layoutParams
                textView.text = (viewHolder.item as SectionLabelItem).title
            }
            5 -> { (viewHolder.binding as TextViewBinding).rootText.text =
                (viewHolder.item as FeedLabelItem).label
            }
            6 -> { (viewHolder.binding as TextViewBinding).rootText.setText(
                viewHolder.getString((viewHolder.item as HeaderLabelItem).position),
            ) }
            7 -> { (viewHolder.binding as TextViewBinding).rootText.text =
                "\u041f\u043e \u0432\u0430\u0448\u0435\u043c\u0443 \u0437\u0430\u043f\u0440\u043e\u0441\u0443 \u043d\u0438\u0447\u0435\u0433\u043e \u043d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d\u043e"
            }
            12 -> { val binding = viewHolder.binding as ButtonBinding2
                with(binding.button) {
                    textSize = 12f
                    val colorStateList = ColorStateList.valueOf(
                        viewHolder.context.resolveColor(R.attr.themeColorAccentContrast),
                    )
                    this.setBackgroundTintList(colorStateList)
                    with(binding.button) {
                        this.setText(
                            ((viewHolder.item as ShowMoreItem)
                                .let { "+ \u043f\u043e\u043a\u0430\u0437\u0430\u0442\u044c \u0435\u0449\u0435 ${it.total}" }),
                        )
                    }
                    this.setText(
                        (if ((viewHolder.item as ShowMoreItem).expanded) "\u0441\u043a\u0440\u044b\u0442\u044c"
                        else "+ \u043f\u043e\u043a\u0430\u0437\u0430\u0442\u044c \u0435\u0449\u0435 ${(viewHolder.item as ShowMoreItem).total}"),
                    )
                }
            }
            14 -> { val binding = viewHolder.binding as MediaCardBinding
                val entity = (viewHolder.item as EntityItem).entity
                binding.titleView.text = entity.name
                val isChapter = entity is MangaChapterData
                val volumeView = binding.volumeView
                val progressView = binding.progressView
                // Non-chapter entities clear both fields, so a recycled view does not keep the
                // previous chapter's text.
                if (isChapter) {
                    volumeView.text = viewHolder.getString(R.string.entity_number, entity.volume, entity.number)
                    progressView.text = viewHolder.getString(R.string.media_progress_message, entity.pageCount.toString(), entity.position.toString())
                } else {
                    volumeView.text = null
                    progressView.text = null
                }
                binding.dateView.text = androidx.appcompat.app.a_2.F(entity.timestamp)
                binding.imageView.loadImage(entity.imageUrl, R.drawable.ic_error_large)
            }
            15 -> { (viewHolder.binding as TextViewBinding).rootText.text =
                (viewHolder.item as LabelItem).text
            }
            16 -> { (viewHolder.binding as SearchCardBinding).searchView.setQuery(
                (viewHolder.item as PlaceholderItem).text, false,
            ) }
            // An ignored user's row (the ignore list's AdapterBindingHandler kind 2). Its action icon
            // waits in BindingActionPending.kt's else: IgnoredUserItem has no action.
            29 -> { val binding = viewHolder.binding as IgnoredUserBinding
                val item = viewHolder.item as IgnoredUserItem
                binding.nameView.text = item.user.username
                // The date view is hidden when date is null.
                binding.textViewDate.isVisible = item.date != null
                binding.textViewDate.text = item.date
                val tint = ColorStateList.valueOf(viewHolder.context.resolveColor(R.attr.themeColorDanger)).withAlpha(30)
                binding.backgroundView.setBackgroundTintList(tint)
                item.user.avatarUrl?.let {
                    binding.imageView.loadImage(it, R.drawable.ic_error_large)
                }
            }
            28 -> { (viewHolder.binding as TextViewBinding).rootText.text =
                "\u0416\u0430\u043d\u0440\u044b"
            }
        }
    }
}
