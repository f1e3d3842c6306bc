/*
 * Fills a list row's views from its holder's binding and item, with the branch picked by the
 * action's caseIndex. Each branch casts viewHolder.binding to one binding class and reads the item
 * through viewHolder.item with a type argument, so a branch only fits a holder built with that
 * pairing, and a binding cast on a different pairing throws ClassCastException. The branches set
 * padding, text with a bullet span, the enabled state of filter chips and an action icon. Nothing
 * is returned, nothing is kept between calls and the input argument is never read.
 */
package app.download.ui

import android.app.Activity
import android.content.res.ColorStateList
import android.support.v4.media.session.a_2
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import com.bumptech.glide.Glide
import app.archive.ui.ReaderLoadCoroutine
import app.ui.binding.CardActionBinding
import app.ui.binding.CardViewBinding
import app.ui.binding.ButtonBinding2
import app.ui.binding.ConstraintButtonBinding
import app.ui.binding.CoverBinding
import app.ui.binding.FilterChipsBinding
import app.ui.binding.GridMediaBinding
import app.ui.binding.ImageTextBinding
import app.ui.binding.ImageTextItemBinding
import app.ui.binding.ImageTextItemBinding2
import app.ui.binding.IgnoredUserBinding
import app.ui.binding.MediaCardBinding
import app.ui.binding.MediaCardBinding2
import app.ui.binding.ProgressButtonBinding
import app.ui.binding.ProgressCardBinding
import app.ui.binding.ProgressCardBinding2
import app.ui.binding.SearchCardBinding
import app.ui.binding.TabBarBinding
import app.ui.binding.TextViewBinding
import app.text.spans.CircleBulletSpan
import app.tasks.FontLoader
import chapter.model.MangaChapterData
import adapter.EntityItem
import adapter.LabelItem
import adapter.PlaceholderItem
import app.ui.feed.FeedLabelItem
import app.ui.feed.VoteItem
import app.ui.feed.UserItem
import app.inject.ComponentManager
import search.HeaderLabelItem
import search.PersonItem
import search.SearchMediaItem
import search.ShowMoreItem
import search.SourceHeaderItem
import search.TeamSearchItem
import search.UserSearchItem
import app.profile.ViewUpdateLambda
import ru.zenvavo.R
import ru.zenvavo.ui.home.model.BannerItem
import ru.zenvavo.ui.home.model.CollectionItem
import ru.zenvavo.ui.home.model.DividerItem
import ru.zenvavo.ui.home.model.HeaderItem
import ru.zenvavo.ui.home.model.MediaCardItem
import ru.zenvavo.ui.home.model.MediaItem2
import ru.zenvavo.ui.home.model.TopUserItem as ProfileCallbacks
import ru.zenvavo.ui.home.model.TitleItem
import ru.zenvavo.ui.home.model.UpdateItem
import app.ui2.CheckableOverlayView
import app.ui2.GenreFilter
import api.SourceLookup
import users.IgnoredUserItem
import delegates.DelegateViewHolder
import app.helpers.resolveColor
import app.comments4.MediaArgs
import graphics.DrawableLoader
import images.ImageLoader
import listeners.CoverPreDrawListener
import lists.SectionLabelItem
import kotlin.jvm.internal.Lambda

// Moved out of BindingAction.kt: the bindings of cases 0, 1, 3, 4, 27 and the else branch (the ignored-user
// row's icon), whose items or bindings lack what they read: case 0's and case 1's items (FolderBrowserFragment,
// app.archive.ui.ReaderLoadCoroutine) and case 27's FilterChipsBinding and the else's users.IgnoredUserItem are
// in no file, case 3 sets the text of TextViewBinding's root (a View), and CardViewBinding has no nameView or
// countView (case 4). Each goes back into BindingAction.invoke when its types come in; this file stays out of the build.
internal fun BindingAction.invokePending(input: Any) {
        when (caseIndex) {
            0 -> { val binding = viewHolder.binding as ImageTextItemBinding
                // Only the top padding depends on the item: a count of 3 gives a_2.u(22), a count
                // of 0 or less gives a_2.u(10), and the other three sides stay fixed.
                val item = viewHolder.item<FolderBrowserFragment>()
                binding.root.updatePadding(
                    left = a_2.u(12),
                    top = if (item.count > 0) a_2.u(22) else a_2.u(10),
                    right = a_2.u(12),
                    bottom = a_2.u(10),
                )
                // The image is hidden, so the row shows only the title, in the label at size 15.
                binding.imageView.isVisible = false
                val title = item.title
                with(binding.labelView) {
                    text = title
                    textSize = 15f
                }
            }
            1 -> { val binding = viewHolder.binding as TextViewBinding
                val item = viewHolder.item<ReaderLoadCoroutine>()
                // The title goes straight onto the binding's root; no padding or span is set in
                // this case.
                binding.root.text = item.title
            }
            3 -> { val binding = viewHolder.binding as TextViewBinding
                val textView = binding.root
                val text = SpannableStringBuilder()
                text.append(viewHolder.item<VoteItem>().title)
                // The span runs from 0 to the current length and is exclusive at both ends, so it
                // covers the whole title and not text added at either edge later.
                text.setSpan(CircleBulletSpan(a_2.u(10), a_2.u(3)), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // SpannedString copies the builder into immutable text, so later changes to the
                // builder do not reach the view.
                textView.text = SpannedString(text)
                // A vote whose kind has a score gets a start padding of a_2.u(12), and one with no
                // score or no kind at all gets a_2.u(2); top, bottom and end padding are the same
                // in both cases.
                val startMargin = if (viewHolder.item<VoteItem>().kind?.score != null) a_2.u(12) else a_2.u(2)
                binding.root.updatePadding(
                    left = startMargin,
                    top = a_2.u(12),
                    right = a_2.u(2),
                    bottom = a_2.u(12),
                )
            }
            4 -> { val binding = viewHolder.binding as CardViewBinding
                val item = viewHolder.item<UserItem>()
                // The count is placed into the format_description string instead of being shown as
                // a bare number.
                binding.nameView.text = item.name
                binding.countView.text = viewHolder.getString(R.string.format_description, item.count)
            }
            27 -> { val chipGroup = (viewHolder.binding as FilterChipsBinding).root
                // Every child is visited, but only CheckableOverlayView chips that carry a label
                // are changed; other children keep their state.
                for (index in 0 until chipGroup.childCount) {
                    val child = chipGroup[index]
                    if (child is CheckableOverlayView && child.label != null) {
                        val allowed = viewHolder.item<GenreFilter>().filter.allowedIds
                        // A null allowedIds leaves every chip enabled. Otherwise the label is
                        // parsed as an Int and must be in the set, so label "7" with allowed {3,
                        // 7} is enabled and label "5" is disabled; a non-numeric label throws
                        // NumberFormatException.
                        val isEnabled = if (allowed != null) allowed.contains(child.label!!.toInt()) else true
                        child.isEnabled = isEnabled
                    }
                }
                // The title comes from the same GenreFilter item whose filter gave the allowed ids
                // above.
                val filterTitle = viewHolder.item<GenreFilter>().filter.title
                val titleText = (viewHolder.binding as FilterChipsBinding).titleText
                titleText.text = filterTitle
                // This runs after the enabled flags and the title are set, as the last step of the
                // case.
                ViewUpdateLambda.setChipsChecked(viewHolder, true)
            }
            else -> { val binding = viewHolder.binding as IgnoredUserBinding
                val item = viewHolder.item<IgnoredUserItem>()
                // The rest of this case is back in BindingAction as case 29, the ignore list's row.
                // The trash icon is used when action.icon is non-null, and the remove icon
                // otherwise.
                val iconRes = if (item.action.icon != null) R.drawable.ic_action_trash else R.drawable.ic_action_remove
                // The drawable is loaded with the holder's context and set as the action button's
                // icon.
                val iconDrawable = DrawableLoader.load(viewHolder.context, iconRes)
                binding.actionButton.icon = iconDrawable
            }
        }
}
