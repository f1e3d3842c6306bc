/*
 * Binds list rows: one callable, fixed to a view holder and an integer kind, fills that holder's
 * binding from its item. Each kind casts holder.binding and holder.item to one pair of types, then
 * sets texts, visibility, margins and padding, and loads images through ImageLoader. Kinds 15, 16,
 * 21 and 22 work differently: they take new VoteData as the call argument, store it on the item's
 * comment and pass it to ViewHolderLambda. The kind must match the holder's layout and item, or
 * the casts throw.
 */
package app.adapters

import app.list.items.PersonCardItem
import app.list.items.PersonItem
import app.list.items.PersonListItem
import app.list.items.TeamItem
import app.list.items.TitleItem
import app.ui.binding.ButtonTextBinding
import app.ui.binding.CardActionBinding
import app.ui.binding.CoverCardBinding
import O9.FriendItem
import O9.LabelItem
import android.view.View
import app.helpers.ThemeColors
import app.image.ImageLoader
import app.ui.binding.DateCardBinding
import ru.zenvavo.R
import android.support.v4.media.session.a_2
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.MarginLayoutParams
import app.download.ui.MediaItem2
import app.download.ui.SlugItem
import app.formatting.ColorUtils
import app.ui.binding.InfoCardBinding
import app.feed.items.CommentText
import app.feed.items.ProgressItem
import app.ui.binding.LoadingBinding
import app.ui.binding.LoadingIndicatorBinding
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import app.ui.binding.TextViewBinding
import app.ui.adapter.BlockTitle
import app.tasks.FontLoader
import delegates.DelegateViewHolder
import app.feed.items.ReviewItem
import app.ui.reader.TypedCommentItem
import app.ui.actions.ViewHolderLambda
import ru.zenvavo.client.model.media.VoteData
import api.SourceLookup
import android.content.res.ColorStateList
import android.view.ViewGroup
import app.ui.adapter.CollectionSummary
import app.ui.adapter.EditingBlockTitle
import app.ui.binding.ButtonBinding2
import app.ui.binding.ButtonRowBinding3
import app.ui.binding.GridMediaBinding
import app.util.ListUtils
import app.ui.adapter.Card
import databinding.ItemEditableBinding as DetailBinding

/**
 * The kind is fixed at construction, so one instance serves one row type. Each call reads
 * holder.binding and holder.item afresh, so invoking it again on the same holder rebinds from the
 * current item.
 */
class BindingAction(private val holder: DelegateViewHolder, private val kind: Int) :
    (Any?) -> Unit {

    /**
     * Only the vote kinds read p1; every other kind ignores it.
     */
    override fun invoke(p1: Any?) {
        val holder = holder

        // Every branch uses unchecked as casts, so a mismatched binding or item throws
        // ClassCastException. Because when is used as a statement here, a kind with no branch does
        // nothing.
        when (kind) {
            // Kinds 1, 18, 20, 23 to 26 and the else branch wait in BindingActionPending.kt: their item and binding types are not in the build.
            0 -> {
                // Kind 0 only shapes the loading row. The root wraps its content below a top
                // margin, and the indicator's size and track thickness are computed through a_2.u.
                val binding = holder.binding as LoadingIndicatorBinding
                val lp = binding.rootView.layoutParams as MarginLayoutParams

                lp.height = WRAP_CONTENT
                lp.topMargin = a_2.u(40)

                val progressPixels = a_2.u(22)
                binding.progressIndicator.apply{
                    setIndicatorSize(progressPixels)
                    setTrackThickness(a_2.u(2))
                }
            }

            2 -> {
                val binding = holder.binding as CardActionBinding
                // Only the name is bound; the image view of CardActionBinding is left untouched
                // for this kind.
                val item = holder.item as PersonItem

                binding.titleText.setText(item.person.name)
            }

            3 -> {
                val binding = holder.binding as ButtonTextBinding
                val item = holder.item as TitleItem

                binding.labelText.setText(item.title)
                // GONE rather than INVISIBLE, so an unflagged title takes no space for the button.
                binding.actionButton.visibility = if (item.flagged) View.VISIBLE else View.GONE
            }

            4 -> {
                val binding = holder.binding as CoverCardBinding
                val item = holder.item as PersonListItem

                // With no cover URL nothing is loaded into the cover.
                item.person.cover?.let {
                    ImageLoader.load(binding.cover, it, R.drawable.empty)
                }

                val header = binding.subtitle
                header.setText(item.person.name)

                val works = item.person.tags
                // Stat 0 fills caption and stat 1 fills title; with no stats both labels are set
                // to null.
                val workCount = works?.getOrNull(0)
                // Each stat is a (value, label) pair; its value is shown.
                val firstLabel = workCount?.let { it.first.toString() }

                binding.caption.setText(firstLabel)

                // Index 1 is read the same way. A single-stat list fills caption and leaves title
                // null.
                val collectionCount = works?.getOrNull(1)
                val secondLabel = collectionCount?.let { it.first.toString() }

                binding.title.setText(secondLabel)
            }

            5 -> {
                val binding = holder.binding as CardActionBinding
                val item = holder.item as PersonCardItem

                item.person.cover?.let {
                    ImageLoader.load(binding.imageView, it, R.drawable.empty)
                }

                binding.titleText.setText(item.person.name)
            }

            6 -> {
                val binding = holder.binding as CardActionBinding
                val item = holder.item as TeamItem

                binding.titleText.setText(item.team.name)
                // Unlike kinds 4 and 5, the team cover goes to ImageLoader without a null check.
                ImageLoader.load(binding.imageView, item.team.cover, R.drawable.empty)
            }

            7 -> {
                val binding = holder.binding as DateCardBinding
                val item = holder.item as FriendItem

                binding.title.setText(item.user.username)

                binding.dateText.apply {
                    // The date line shows the item's avatarUrl string and collapses when it is
                    // null. The picture below comes from item.user.avatarUrl instead.
                    visibility = if (item.avatarUrl != null) View.VISIBLE else View.GONE
                    setText(item.avatarUrl)
                }

                // Online users get the primary text colour; others get the theme's
                // colorHalfPrimary.
                val themeAttr = if (item.isOnline) android.R.attr.textColorPrimary
                else R.attr.colorHalfPrimary

                val textColor = ThemeColors.resolveColor(holder.context, themeAttr)
                binding.title.setTextColor(textColor)

                item.user.avatarUrl?.let {
                    ImageLoader.load(binding.imageView, it, R.drawable.empty)
                }

                binding.buttonDelete.apply {
                    // && binds tighter than ||, so the button shows for status 2 or 3 regardless
                    // of anything else. For status 1 or 4 it needs checked and a userId other than
                    // -1. Example: status 1, checked, userId 5 shows it; status 1, unchecked hides
                    // it.
                    visibility = if (item.checked && item.userId != -1L
                            && (item.friendStatus == 1 || item.friendStatus == 4)
                            || item.friendStatus == 3 || item.friendStatus == 2) View.VISIBLE else View.GONE

                    // Statuses 2 and 3 get the delete-forever icon; every other status gets the
                    // close icon.
                    setIconResource(if (item.friendStatus != 3 && item.friendStatus != 2) {
                        R.drawable.action_close
                    } else {
                        R.drawable.action_delete_forever
                    })
                }

                // Accept appears only for status 2, which is also the one status that shows both
                // buttons.
                binding.buttonAccept.visibility = if (item.friendStatus == 2) View.VISIBLE else View.GONE
            }

            8 -> {
                val binding = holder.binding as TextViewBinding
                holder.item as LabelItem

                // The item is only cast as a type check; the text is a fixed literal, not read
                // from LabelItem.
                binding.rootText.setText("Здесь пока никого нет")
            }

            9 -> {
                val binding = holder.binding as TextViewBinding
                val item = holder.item as BlockTitle

                binding.rootText.apply {
                    // Colours are resolved from theme attributes on each bind, so they follow the
                    // context's current theme.
                    setBackgroundColor(ThemeColors.resolveColor(context, R.attr.colorCastle))
                    setTextColor(ThemeColors.resolveColor(context, R.attr.colorHalfPrimary))
                    setText(item.text)
                    setPadding(a_2.u(12), a_2.u(8), a_2.u(12), a_2.u(8))
                    setTypeface(FontLoader.load(context, R.font.roboto_semibold))
                    setTextSize(16f)

                    // The margin is set on the existing params, which are then assigned back so
                    // the view picks up the change.
                    val lp = layoutParams as MarginLayoutParams
                    lp.bottomMargin = a_2.u(6)
                    layoutParams = lp
                    gravity = Gravity.CENTER_VERTICAL
                }
            }

            10 -> {
                val binding = holder.binding as DetailBinding
                val item = holder.item as Card

                // Kind 10 adjusts the container's top and bottom margins on its params object.
                val lp = binding.container.layoutParams as MarginLayoutParams
                lp.topMargin = a_2.u(6)
                lp.bottomMargin = a_2.u(2)

                binding.textViewRating.visibility = View.GONE
                binding.titleText.setText(item.title)
                // Delete and drag controls both follow item.checked, so they appear and vanish
                // together.
                binding.buttonDelete.visibility = if (item.checked) View.VISIBLE else View.GONE
                binding.buttonDrag.visibility = if (item.checked) View.VISIBLE else View.GONE

                ImageLoader.load(binding.imageView, item.imageUrl, R.drawable.empty)
            }

            11 -> {
                val binding = holder.binding as GridMediaBinding
                val item = holder.item as CollectionSummary
                val collection = item.model

                binding.labelOne.setText(collection.name)
                binding.labelThree.setText(collection.rating.toString())
                binding.labelTwo.setText(collection.itemCount.toString())
                // Example: 5 up-votes and 2 down-votes read "5 / 2".
                binding.labelFour.setText("" + "${collection.vote?.upVotes} / "
                        + collection.vote?.downVotes.toString())

                // The flag is true only for a favourite collection while the default source's slug
                // is not special; it is passed to every loadBlurred call below.
                val isHidden = collection.isFavourite &&
                        !SourceLookup.isSpecialSource(SourceLookup.defaultSource.apiSlug)

                val mediaList = item.tags
                // Indexes 0 to 2 fill the three image slots in order; a null tag list loads none
                // of them.
                val firstUrl = if (mediaList != null) ListUtils.getOrNull(0, mediaList) else null

                firstUrl?.let {
                    ImageLoader.loadBlurred(binding.imageOne, it, isHidden)
                }

                val secondUrl = if (mediaList != null) ListUtils.getOrNull(1, mediaList) else null
                secondUrl?.let {
                    ImageLoader.loadBlurred(binding.imageTwo, it, isHidden)
                }

                val thirdUrl = if (mediaList != null) ListUtils.getOrNull(2, mediaList) else null
                thirdUrl?.let {
                    ImageLoader.loadBlurred(binding.imageThree, it, isHidden)
                }
            }

            12 -> {
                val binding = holder.binding as ButtonBinding2
                val button = binding.button

                // New params replace whatever the layout supplied: full width and a fixed height,
                // each measure computed through a_2.u.
                val lp = ViewGroup.MarginLayoutParams(MATCH_PARENT, a_2.u(42))
                lp.setMarginStart(a_2.u(8))
                lp.setMarginEnd(a_2.u(8))
                lp.topMargin = a_2.u(16)
                lp.bottomMargin = a_2.u(10)
                button.layoutParams = lp

                // Zero insets and no state list animator let the button's background fill the set
                // height without the default press animation.
                button.setInsetTop(0)
                button.setInsetBottom(0)
                button.stateListAnimator = null
                button.typeface = FontLoader.load(button.context, R.font.roboto_semibold)

                button.strokeColor = ColorStateList.valueOf(ThemeColors.resolveColor(button.context, R.attr.colorPrimary))
                // Integer division halves the a_2.u(1) result, rounding down.
                button.strokeWidth = a_2.u(1) / 2

                button.setBackgroundColor(ThemeColors.resolveColor(button.context, R.attr.colorCard))

                button.setIconResource(R.drawable.action_authorization)
                button.iconSize = a_2.u(15)
                button.iconPadding = a_2.u(8)
                // The label comes from the auth_vk string resource, read through the holder.
                button.text = holder.getString(R.string.auth_vk)
                button.cornerRadius = a_2.u(6)
                button.textSize = 14f
            }

            13 -> {
                val binding = holder.binding as ButtonRowBinding3
                val item = holder.item as EditingBlockTitle

                val rootLp = binding.root.layoutParams as MarginLayoutParams
                // Only rows after the first (order above 0) get a gap above.
                rootLp.topMargin = if (item.order > 0) a_2.u(12) else 0
                binding.root.layoutParams = rootLp

                binding.labelText.setText(item.title)
                binding.buttonDelete.visibility = if (item.hidden) View.VISIBLE else View.GONE
                // Up is offered when a row exists above it, Down when order + 1 < version.
                // Example: version 3 gives order 0 Down only, order 1 both, order 2 Up only.
                binding.buttonUp.visibility = if (item.order > 0) View.VISIBLE else View.GONE
                binding.buttonDown.visibility = if (item.order + 1 < item.version) View.VISIBLE else View.GONE
            }

            14 -> {
                val binding = holder.binding as TextViewBinding
                // This TitleItem is the app.ui.adapter type, not the app.list.items one that kind
                // 3 uses.
                val item = holder.item as app.ui.adapter.TitleItem

                binding.rootText.setText(item.title)
            }

            17 -> {
                val loading = holder.binding as LoadingBinding
                val item = holder.item as ProgressItem

                // Large items get the bigger top padding, 56 against 38 before a_2.u.
                val paddingPixels = a_2.u(if (item.isLarge) 56 else 38)

                with(loading.progress) {
                    // Only the top padding changes; the other three sides keep their current
                    // values.
                    setPadding(paddingLeft, paddingPixels, paddingRight, paddingBottom)
                }
            }

            19 -> {
                val binding = holder.binding as TextViewBinding
                val item = holder.item as CommentText

                val textRes = item.textRes
                // A string resource, when set, takes precedence over item.text, and it also
                // selects the smaller top padding (30 instead of 60).
                val overrideText = if (textRes != null) holder.getString(textRes) else item.text
                val nextText = overrideText
                val pad = a_2.u(if (textRes != null) 30 else 60)

                with(binding.rootText) {
                    setPadding(paddingLeft, pad, paddingRight, paddingBottom)
                }

                // The padding goes on rootText, while the text itself goes into contentText.
                binding.contentText.setText(nextText)
            }

            27 -> {
                val binding = holder.binding as InfoCardBinding
                val item = holder.item as MediaItem2
                val model = item.model

                binding.title.setText(model.media.name)
                binding.subtitle.setText(model.media.type)
                // The status is shown through ColorUtils.formatCount rather than as a raw value.
                binding.value.setText(ColorUtils.formatCount(model.status))

                ImageLoader.load(binding.imageView, model.media.imageUrl, R.drawable.empty)
            }

            28 -> {
                val binding = holder.binding as TextViewBinding
                val item = holder.item as SlugItem

                val label = binding.contentText

                (binding.rootText.layoutParams as MarginLayoutParams).height = MATCH_PARENT

                with(label) {
                    // The slug is centred at 14sp.
                    gravity = Gravity.CENTER
                    textSize = 14f
                }

                label.setText(item.slug)
            }

            15 -> {
                // Vote kinds treat p1 as the new VoteData; any other argument type throws here.
                val state = p1 as VoteData
                val item = holder.item as ReviewItem
                val review = item.comment

                // Only the user's own vote is compared. With no stored vote the left side is
                // compared with null. An unchanged userVote skips both the store and the view
                // update, even if the counts differ.
                if (state.userVote != review.vote?.userVote) {
                    review.vote = state

                    // The comment is updated before the view, so a later rebind of this holder
                    // shows the same state.
                    ViewHolderLambda.applyVoteState(holder, state)
                }
            }

            16 -> {
                // Kind 16 performs exactly the same steps as kind 15.
                val state = p1 as VoteData
                val item = holder.item as ReviewItem
                val review = item.comment

                if (state.userVote != review.vote?.userVote) {
                    review.vote = state

                    ViewHolderLambda.applyVoteState(holder, state)
                }
            }

            21 -> {
                val state = p1 as VoteData
                val item = holder.item as TypedCommentItem

                // Same check as kind 15, but on a TypedCommentItem's comment.
                if (state.userVote != item.comment.vote?.userVote) {
                    item.comment.vote = state
                    // These items are redrawn through applyVoteStateAlt rather than
                    // applyVoteState.
                    ViewHolderLambda.applyVoteStateAlt(holder, state)
                }
            }

            22 -> {
                val state = p1 as VoteData
                val item = holder.item as TypedCommentItem

                // Kind 22 performs exactly the same steps as kind 21.
                if (state.userVote != item.comment.vote?.userVote) {
                    item.comment.vote = state
                    ViewHolderLambda.applyVoteStateAlt(holder, state)
                }
            }
        }
    }
}
