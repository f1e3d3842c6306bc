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
import app.ui.actions.ViewHolderLambda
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
import app.ui.reader.TypedCommentItem
import app.util.AppBarUtils
import app.util.ColorUtils
import app.util.ListUtils
import ru.zenvavo.R
import ru.zenvavo.client.model.media.VoteData

// Moved out of BindingAction.kt: kinds 1, 9 to 13, 18 and 20 to 26 and the else branch of BindingAction.invoke,
// each of which uses what is in no file or out (app.media.util.ImageLoader, app.util.ListUtils/ColorUtils,
// SearchItem, ExpandItem, app.feed.items.ListItem, ButtonRowBinding3, BlockItem, R.font.roboto_semibold, the
// reader's rows of app.ui.reader). Built code makes only 9 (the collection page's block title: the font),
// 18 and 20 (ReviewDelegateBinder 3 and else, rows no list makes); the rest only out files make (kind 27,
// the downloads' title row, is back). Each goes back when its types come in; this file stays out.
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

            9 -> {
                val binding = holder.binding as TextViewBinding
                val item = holder.item() as BlockTitle

                binding.rootText.apply {
                    setBackgroundColor(ThemeColors.resolveColor(context, R.attr.colorCastle))
                    setTextColor(ThemeColors.resolveColor(context, R.attr.colorHalfPrimary))
                    setText(item.text)
                    setPadding(a_2.u(12), a_2.u(8), a_2.u(12), a_2.u(8))
                    setTypeface(FontLoader.load(context, R.font.roboto_semibold))
                    setTextSize(16f)

                    // The params are assigned back so the new bottom margin is applied to the
                    // view.
                    val lp = layoutParams as MarginLayoutParams
                    lp.bottomMargin = a_2.u(6)
                    layoutParams = lp
                    gravity = Gravity.CENTER_VERTICAL
                }
            }

            10 -> {
                val binding = holder.binding as DetailBinding
                val item = holder.item() as Card

                val lp = binding.container.layoutParams as MarginLayoutParams
                lp.topMargin = a_2.u(6)
                lp.bottomMargin = a_2.u(2)

                binding.textViewRating.visibility = View.GONE
                binding.titleText.setText(item.title)
                // Delete and drag controls appear together, only while the card is checked.
                binding.buttonDelete.visibility = if (item.checked) View.VISIBLE else View.GONE
                binding.buttonDrag.visibility = if (item.checked) View.VISIBLE else View.GONE

                ImageLoader.load(binding.imageView, item.imageUrl, R.drawable.empty)
            }

            11 -> {
                val binding = holder.binding as GridMediaBinding
                val item = holder.item() as CollectionSummary
                val collection = item.collection

                binding.labelOne.setText(collection.title)
                binding.labelThree.setText(collection.followers.toString())
                binding.labelTwo.setText(collection.comments.toString())
                binding.labelFour.setText("" + "${collection.votes?.upVotes} / "
                        + collection.votes?.downVotes.toString())

                // Covers are passed as hidden only when the collection is hidden and the SPECIAL
                // source check is false.
                val isHidden = collection.isHidden &&
                        !SourceLookup.isSpecialSource(SourceLookup.FeatureFlag.SPECIAL)

                // At most the first three tags are loaded, one per image slot; slots with no
                // matching entry are not loaded.
                val mediaList = item.tags
                val firstUrl = if (mediaList != null) ListUtils.getOrNull(0, mediaList) else null

                firstUrl?.let {
                    ImageLoader.loadRounded(binding.imageOne, it, isHidden)
                }

                val secondUrl = if (mediaList != null) ListUtils.getOrNull(1, mediaList) else null
                secondUrl?.let {
                    ImageLoader.loadRounded(binding.imageTwo, it, isHidden)
                }

                val thirdUrl = if (mediaList != null) ListUtils.getOrNull(2, mediaList) else null
                thirdUrl?.let {
                    ImageLoader.loadRounded(binding.imageThree, it, isHidden)
                }
            }

            12 -> {
                val binding = holder.binding as ButtonBinding2
                val button = binding.button

                // A new params object replaces the existing one on every bind, so size and margins
                // do not depend on the inflated layout.
                val lp = ViewGroup.MarginLayoutParams(MATCH_PARENT, a_2.u(42))
                lp.setMarginStart(a_2.u(8))
                lp.setMarginEnd(a_2.u(8))
                lp.topMargin = a_2.u(16)
                lp.bottomMargin = a_2.u(10)
                button.layoutParams = lp

                button.setInsetTop(0)
                button.setInsetBottom(0)
                // Removing the state list animator stops the button from changing elevation when
                // pressed.
                button.stateListAnimator = null
                button.typeface = FontLoader.load(button.context, R.font.roboto_semibold)

                button.strokeColor = ColorStateList.valueOf(ThemeColors.resolveColor(button.context, R.attr.colorPrimary))
                // Integer division rounds down, so a_2.u(1) of 3 gives a stroke of 1.
                button.strokeWidth = a_2.u(1) / 2

                button.setBackgroundColor(ThemeColors.resolveColor(button.context, R.attr.colorCard))

                button.setIconResource(R.drawable.action_authorization)
                button.iconSize = a_2.u(15)
                button.iconPadding = a_2.u(8)
                button.text = holder.getString(R.string.auth_vk)
                button.cornerRadius = a_2.u(6)
                button.textSize = 14f
            }

            13 -> {
                val binding = holder.binding as ButtonRowBinding3
                val item = holder.item() as EditingBlockTitle

                val rootLp = binding.root.layoutParams as MarginLayoutParams
                // The first block (order 0) has no top margin and no up button; later blocks get
                // a_2.u(12) of spacing.
                rootLp.topMargin = if (item.order > 0) a_2.u(12) else 0
                binding.root.layoutParams = rootLp

                binding.labelText.setText(item.title)
                binding.buttonDelete.visibility = if (item.hidden) View.VISIBLE else View.GONE
                binding.buttonUp.visibility = if (item.order > 0) View.VISIBLE else View.GONE
                // Down is shown while a later position exists: with version 3, orders 0 and 1 show
                // it and order 2 hides it.
                binding.buttonDown.visibility = if (item.order + 1 < item.version) View.VISIBLE else View.GONE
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

            21 -> {
                val state = p1 as VoteData
                val item = holder.item() as TypedCommentItem

                // Same rule as kinds 15 and 16, applied to the comment's vote and drawn with
                // applyVoteStateAlt.
                if (state.userVote != item.comment.vote?.userVote) {
                    item.comment.vote = state
                    ViewHolderLambda.applyVoteStateAlt(holder, state)
                }
            }

            22 -> {
                val state = p1 as VoteData
                val item = holder.item() as TypedCommentItem

                if (state.userVote != item.comment.vote?.userVote) {
                    item.comment.vote = state
                    ViewHolderLambda.applyVoteStateAlt(holder, state)
                }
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
