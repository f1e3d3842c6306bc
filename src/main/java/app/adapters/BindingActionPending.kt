package app.adapters

import android.content.res.ColorStateList
import android.support.v4.media.session.a_2
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewGroup.MarginLayoutParams
import api.SourceLookup
import delegates.DelegateViewHolder
import app.chapter.ui.ItemBinder
import app.download.ui.MediaItem2
import app.download.ui.SlugItem
import app.feed.delegates.ReviewDelegateBinder
import app.feed.items.CommentText
import app.feed.items.ExpandItem
import app.feed.items.ListItem
import app.feed.items.ProgressItem
import app.feed.items.ReviewItem
import O9.FriendItem
import O9.LabelItem
import app.helpers.ThemeColors
import app.list.items.ListHeaderItem
import app.list.items.PersonCardItem
import app.list.items.PersonItem
import app.list.items.PersonListItem
import app.list.items.TeamItem
import app.media.util.ImageLoader
import app.tasks.FontLoader
import app.ui.adapter.BlockTitle
import app.ui.adapter.Card
import app.ui.adapter.CollectionSummary
import app.ui.adapter.EditingBlockTitle
import app.ui.adapter.TitleItem
import app.ui.binding.ButtonBinding2
import app.ui.binding.ButtonRowBinding3
import app.ui.binding.ButtonTextBinding
import app.ui.binding.CardActionBinding
import app.ui.binding.CoverCardBinding
import app.ui.binding.DateCardBinding
import app.ui.binding.DetailBinding
import app.ui.binding.GridMediaBinding
import app.ui.binding.InfoCardBinding
import app.ui.binding.LoadingBinding
import app.ui.binding.LoadingIndicatorBinding
import app.ui.binding.SearchCardBinding
import app.ui.binding.TextViewBinding
import app.ui.reader.BlockItem
import app.ui.reader.CommentItem
import app.ui.reader.LoadingItem
import app.ui.reader.StringIntKey
import app.util.AppBarUtils
import app.util.ColorUtils
import app.util.ListUtils
import ru.zenvavo.R
import ru.zenvavo.client.model.media.VoteData

// Moved out of BindingAction.kt: kinds 1, 18, 20, 23 to 26 and the else branch of BindingAction.invoke (21 and 22,
// a reader page comment's vote result, are back),
// each of which uses what is in no file or out (SearchItem, ExpandItem, app.feed.items.ListItem, BlockItem, the reader's rows of
// app.ui.reader, AppBarUtils.report). Built code makes only 18 and 20 (ReviewDelegateBinder 3 and else, over
// ButtonItem and ProgressButtonItem rows that no list of the build makes) and the else (29: the downloads'
// search row, ItemActionHandler 4, whose ItemTypePredicate 3 matches no row); the rest only out files make. Each goes back when its types
// come in; this file stays out.
internal fun bindPending(holder: DelegateViewHolder, kind: Int, p1: Any?) {
        when (kind) {
            1 -> {
                val binding = holder.binding as SearchCardBinding
                // false sets the query text without submitting it.
                binding.searchView.setQuery(
                    (holder.item() as SearchItem).query,
                    false
                )
            }

            18 -> {
                val item = holder.item() as ExpandItem
                // Indentation depth is shifted back once the level reaches 6
                val depth = item.node.level.let {
                    // Levels below 6 keep their value; from 6 on they drop by 4, so level 5 stays
                    // 5, level 6 becomes 2 and level 9 becomes 5.
                    if (it >= 6) it - 4
                    else it
                }

                val binding = holder.binding as ButtonBinding2
                val expandButton = binding.button

                // Worked example: level 7 gives depth 3, so start padding is 3 * a_2.u(14) +
                // a_2.u(12); top and bottom padding are forced to 0.
                val threadDepth = depth * a_2.u(14)
                val startPadding = threadDepth + a_2.u(12)
                val rightPadding = expandButton.paddingRight
                expandButton.setPadding(startPadding, 0, rightPadding, 0)
            }

            20 -> {
                val item = holder.item() as ListItem
                ReviewDelegateBinder.setLoading(holder, item.loading)
            }

            23 -> {
                val loading = holder.binding as LoadingBinding
                val item = holder.item() as LoadingItem

                // Same rule as kind 17: top padding is a_2.u(56) for large items, a_2.u(38)
                // otherwise, and the other sides are kept.
                val paddingPixels = a_2.u(if (item.isLarge) 56 else 38)

                with(loading.progress) {
                    setPadding(paddingLeft, paddingPixels, paddingRight, paddingBottom)
                }
            }

            24 -> {
                val binding = holder.binding as ButtonBinding2
                val button = binding.button
                val item = holder.item() as CommentItem

                // Unlike kind 18, depth is not reduced, so padding grows with every level: depth 2
                // gives 2 * a_2.u(14) + a_2.u(16).
                val threadDepth = item.comment.depth * a_2.u(14)
                val leftPadding = threadDepth + a_2.u(16)
                val rightPadding = button.paddingRight

                button.setPadding(leftPadding, 0, rightPadding, 0)
            }

            25 -> {
                val binding = holder.binding as TextViewBinding
                val item = holder.item() as StringIntKey

                val numericIndex = item.index
                // A non-null index is resolved as a string resource and wins over key.
                val overrideText = if (numericIndex != null) {
                    holder.getString(numericIndex)
                } else {
                    item.key
                }

                binding.contentText.setText(overrideText)
            }

            26 -> {
                val loading = (holder.item() as BlockItem).loading
                ItemBinder.bindLoadingState(holder, loading)
            }

            else -> {
                holder.binding as SearchCardBinding

                AppBarUtils.report(holder.item())
            }
        }
}
