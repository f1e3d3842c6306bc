/*
 * Fills in the views of one reused list row from its current item, choosing the item type, the
 * binding type and the steps by the fixed caseIndex given at construction. Each call to invoke
 * reads viewHolder.item and viewHolder.binding afresh and casts both to the pair its case expects.
 * Whoever builds an action must pair caseIndex with a holder whose item and binding have those
 * types, or the cast throws ClassCastException. The input argument is read by only two cases: case
 * 18 writes into it as MediaArgs and case 19 reads it as a list of payloads, while every other
 * case ignores it. Because holders are reused, several cases first reset what a previous item left
 * behind, such as child views, Glide requests or texts, before filling in the new item.
 */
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
import app.ui.binding.EmptyBinding
import ru.zenvavo.ui.home.model.ProfileItem
import np.NPFog
import delegates.item
import search.HeaderLabelItem
import search.ShowMoreItem
import chapter.model.MangaChapterData
import ru.zenvavo.R
import app.ui.feed.LabelItem as FeedLabelItem
import delegates.DelegateViewHolder
import reviews.adapter.LabelItem as SectionLabelItem
import android.support.v4.media.session.a_2
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.updatePadding
import com.bumptech.glide.Glide
import api.SourceLookup
import app.comments4.MediaArgs
import app.image.ImageLoader
import app.res.DrawableLoader
import app.ui.binding.ConstraintButtonBinding
import app.ui.binding.CoverBinding
import app.ui.binding.GridMediaBinding
import app.ui.binding.ImageTextItemBinding2
import app.ui.binding.ProgressButtonBinding
import app.ui.binding.ProgressCardBinding
import app.ui.binding.ProgressCardBinding2
import app.ui.binding.TabBarBinding
import items.BannerItem
import items.DividerItem
import items.HeaderItem
import items.MediaItem2
import items.TitleItem
import listeners.CoverPreDrawListener
import ru.zenvavo.ui.home.model.CollectionItem
import ru.zenvavo.ui.home.model.MediaCardItem
import ru.zenvavo.ui.home.model.TopUserItem
import ru.zenvavo.ui.home.model.UpdateItem
import kotlin.jvm.internal.Lambda
import android.app.Activity
import android.text.TextUtils
import android.widget.TextView
import app.tasks.FontLoader
import app.ui.binding.CardActionBinding
import app.ui.binding.ImageTextBinding
import app.ui.binding.ImageTextItemBinding
import app.ui.binding.MediaCardBinding2
import dagger.hilt.android.internal.managers.FragmentComponentManager
import search.PersonItem
import search.SearchMediaItem
import search.SourceHeaderItem
import search.TeamSearchItem
import search.UserSearchItem

/**
 * Binds the item of [viewHolder] to its view binding; [caseIndex] selects the item type.
 */
class BindingAction(val viewHolder: DelegateViewHolder, val caseIndex: Int) : Function1<Any, Unit>, Lambda<Unit>(1) {
    /**
     * Runs the case picked by caseIndex against the holder's current item and returns Unit, so all
     * its work is side effects on the bound views or, for case 18, on input. Nothing is kept
     * between calls, so calling it again after the holder's item changes redraws the row for the
     * new item.
     */
    override fun invoke(input: Any) {
        // Any caseIndex outside 0..29 falls through to the else, the ignored-user row's icon (in
        // BindingActionPending.kt), so the binding cast there fails for an unexpected index.
        when (caseIndex) {
            // Cases 0, 1, 3, 4, 27 and the else branch wait in BindingActionPending.kt: their item and binding types are not in the build.
            2 -> { val textView = (viewHolder.binding as TextViewBinding).rootText
                // A section label row: the text view's height is set to -1 (MATCH_PARENT) before
                // the title is set. The params are changed and then assigned back, because
                // assigning layoutParams makes the view request a new layout, while changing the
                // object in place does not.
                val layoutParams = textView.layoutParams as MarginLayoutParams
                layoutParams.height = -1
                textView.layoutParams = layoutParams
                textView.text = (viewHolder.item as SectionLabelItem).title
            }
            // A feed label row shows the item's label unchanged.
            5 -> { (viewHolder.binding as TextViewBinding).rootText.text =
                (viewHolder.item as FeedLabelItem).label
            }
            // The item's position value is passed to the holder's getString, the same call other
            // cases give R.string ids, so here it serves as a string resource id, not as an index
            // into the list.
            6 -> { (viewHolder.binding as TextViewBinding).rootText.setText(
                viewHolder.getString((viewHolder.item as HeaderLabelItem).position),
            ) }
            // A fixed message with no item data; only the binding is cast, so this case does not
            // depend on the item's type.
            7 -> { (viewHolder.binding as TextViewBinding).rootText.text =
                "\u041f\u043e \u0432\u0430\u0448\u0435\u043c\u0443 \u0437\u0430\u043f\u0440\u043e\u0441\u0443 \u043d\u0438\u0447\u0435\u0433\u043e \u043d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d\u043e"
            }
            // A show-more button with text size 12 and a background tint from
            // themeColorAccentContrast. The text is set twice, and the second setText is what
            // stays on screen: an expanded item gets the fixed label, a collapsed one gets the
            // label with total appended, so a total of 7 ends the text with 7.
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
            // A person search result. The cover image is shown only for a non-null, non-empty
            // cover, and the left layout gets a start margin of a_2.u(8) in that case and 0
            // otherwise.
            8 -> { val binding = viewHolder.binding as CardActionBinding
                val person = (viewHolder.item as PersonItem).person
                binding.titleText.text = person.name
                with(binding.leftLayout) {
                    val layoutParams = this.layoutParams as MarginLayoutParams
                    val imageUrl = person.cover
                    layoutParams.marginStart = if (imageUrl != null && !imageUrl.isEmpty()) a_2.u(8) else 0
                    this.layoutParams = layoutParams
                }
                with(binding.imageView) {
                    val imageUrl = person.cover
                    // An empty but non-null cover is still passed to ImageLoader.load, but the
                    // next step hides the image view, so the result of that load is not seen.
                    if (imageUrl != null) {
                        ImageLoader.load(this, imageUrl, R.drawable.ic_error_large)
                    }
                    val imageUrl2 = person.cover
                    isVisible = imageUrl2 != null && !imageUrl2.isEmpty()
                }
                // A recycled row drops the role view of the person it showed before.
                binding.rightLayout.removeAllViews()
                val role = (viewHolder.item as PersonItem).role
                // The role view is added only for a non-empty role. After removeAllViews the child
                // count is 0 here, so one TextView is built on every bind: full width,
                // wrap-content height, secondary content colour, text size 12, and at most two
                // lines ending in an ellipsis.
                if (role != null && !role.isEmpty()) {
                    with(binding.rightLayout) {
                        if (this.childCount <= 0) {
                            val textView = TextView(viewHolder.context)
                            textView.layoutParams = LinearLayout.LayoutParams(-1, -2)
                            textView.setTextColor(textView.context.resolveColor(R.attr.themeColorContentSecondary))
                            textView.ellipsize = TextUtils.TruncateAt.END
                            textView.maxLines = 2
                            textView.textSize = 12f
                            textView.text = role
                            addView(textView)
                        }
                    }
                }
            }
            // A team search result: the team's name, its cover, and a row of number and caption
            // pairs built from item.images. In each entry, first is turned into an Int for display
            // and second is the caption.
            9 -> { val binding = viewHolder.binding as CardActionBinding
                val item = viewHolder.item as TeamSearchItem
                binding.titleText.text = item.team.name
                ImageLoader.load(binding.imageView, item.team.cover, R.drawable.ic_error_large)
                with(binding.rightLayout) {
                    // A recycled row drops the counts of the team it showed before.
                    removeAllViews()
                    if (this.childCount <= 0) {
                        // A null images list leaves the right layout empty after the clear above.
                        item.images?.let { images ->
                            var index = 0
                            for (category in images) {
                                // Only the first two entries and the fifth one are shown.
                                if (index <= 1 || index == 4) {
                                    // With entries (12,a),(3,b),(9,c),(0,d),(5,e), indices 0, 1
                                    // and 4 pass the check, so the row reads 12 a 3 b 5 e. The
                                    // index still grows on skipped entries, so the selection goes
                                    // by position in the list.
                                    val value = category.first.toInt()
                                    val name = category.second
                                    // Each shown entry adds two views: a single-line number in the
                                    // manrope_extra_bold font, then a single-line caption. The
                                    // caption's start, end and top margins of a_2.u(6), a_2.u(12)
                                    // and a_2.u(1) separate it from its number and from the next
                                    // pair.
                                    val numberView = TextView(context)
                                    numberView.layoutParams = LinearLayout.LayoutParams(-2, -2)
                                    numberView.typeface = FontLoader.load(
                                        numberView.context,
                                        R.font.manrope_extra_bold,
                                    )
                                    numberView.ellipsize = TextUtils.TruncateAt.END
                                    numberView.maxLines = 1
                                    numberView.text = value.toString()
                                    this.addView(numberView)
                                    val nameView = TextView(this.context)
                                    val nameParams = LinearLayout.LayoutParams(-2, -2)
                                    nameParams.marginStart = a_2.u(6)
                                    nameParams.marginEnd = a_2.u(12)
                                    nameParams.topMargin = a_2.u(1)
                                    nameView.layoutParams = nameParams
                                    nameView.setTextColor(nameView.context.resolveColor(R.attr.themeColorContentSecondary))
                                    nameView.ellipsize = TextUtils.TruncateAt.END
                                    nameView.maxLines = 1
                                    nameView.textSize = 12f
                                    nameView.text = name
                                    this.addView(nameView)
                                }
                                index += 1
                            }
                        }
                    }
                }
            }
            // A media search result. The favourite button shows only when item.favorite is true,
            // jpName shows item.status, and the type line joins rating, type and year with middle
            // dots, so rating 8.1, type TV and year 2019 give "8.1 · TV · 2019".
            10 -> { val binding = viewHolder.binding as MediaCardBinding2
                val item = viewHolder.item as SearchMediaItem
                binding.button.isVisible = item.favorite
                binding.ruName.text = item.media.name
                binding.jpName.text = item.status
                val str2 = "${item.media.rating} \u00b7 ${item.media.type} \u00b7 ${item.year}"
                binding.typeName.text = str2
                ImageLoader.load(binding.image, item.media.imageUrl, R.drawable.ic_error_large)
            }
            // A user search result; a null avatarUrl skips ImageLoader.load entirely.
            11 -> { val binding = viewHolder.binding as ImageTextBinding
                val user = (viewHolder.item as UserSearchItem).user
                binding.titleText.text = user.username
                user.avatarUrl?.let { ImageLoader.load(binding.imageView, it, R.drawable.ic_error_large) }
            }
            // A source header whose icon and label both come from the item's sourceType.
            // FragmentComponentManager.findActivity unwraps the item view's context to its
            // Activity, and getThemeRes receives that Activity to choose the icon resource.
            13 -> { val binding = viewHolder.binding as ImageTextItemBinding
                binding.iconImage.setImageResource((viewHolder.item as SourceHeaderItem).sourceType.getThemeRes(FragmentComponentManager.findActivity(viewHolder.itemView.context) as Activity))
                binding.labelText.text = (viewHolder.item as SourceHeaderItem).sourceType.label
            }
            // An entity card whose title always comes from entity.name. Only a MangaChapterData
            // entity fills the volume and progress lines. Any other entity sets both to null,
            // which also removes text left by a chapter this reused row showed before. The
            // progress line passes pageCount and position as strings into media_progress_message.
            14 -> { val binding = viewHolder.binding as MediaCardBinding
                val entity = (viewHolder.item as EntityItem).entity
                binding.titleView.text = entity.name
                val isChapter = entity is MangaChapterData
                val volumeView = binding.volumeView
                val progressView = binding.progressView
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
            // A search card: the placeholder text becomes the search view's query. Passing false
            // as setQuery's second argument sets the text without submitting it.
            16 -> { (viewHolder.binding as SearchCardBinding).searchView.setQuery(
                (viewHolder.item as PlaceholderItem).text, false,
            ) }
            // A collection grid card: name, rating and item count fill three labels, the vote line
            // fills the fourth, and up to three images fill the three image views.
            17 -> { val binding = viewHolder.binding as GridMediaBinding
                val collection = viewHolder.item as CollectionItem
                val media = collection.collection
                binding.labelOne.text = media.name
                binding.labelThree.text = media.rating.toString()
                binding.labelTwo.text = media.itemCount.toString()
                // When vote is null, each side prints as "null", giving "null / null".
                binding.labelFour.text = collection.collection.vote?.upVotes.toString() + " / " + collection.collection.vote?.downVotes.toString()
                // Blur applies only to favourite collections, and only when the default source's site
                // is not a special source.
                val isBlurred = media.isFavourite && !SourceLookup.isSpecialSource(SourceLookup.defaultSource.apiSlug)
                // A recycled card first drops the pictures of the collection it showed before.
                listOf(binding.imageOne, binding.imageTwo, binding.imageThree).forEach { Glide.with(it).clear(it) }
                // getOrNull lets a null list, or one shorter than three, through without an
                // exception. With two images, imageThree stays cleared by the Glide.clear call
                // above and gets no new load.
                collection.images?.getOrNull(0)?.let { ImageLoader.loadBlurred(binding.imageOne, it, isBlurred) }
                collection.images?.getOrNull(1)?.let { ImageLoader.loadBlurred(binding.imageTwo, it, isBlurred) }
                collection.images?.getOrNull(2)?.let { ImageLoader.loadBlurred(binding.imageThree, it, isBlurred) }
            }
            // chapterData must be non-null here. A null lastPage returns early, so localVersion is not
            // written at all.
            18 -> { (input as MediaArgs).args.putInt(
                "localVersion", (viewHolder.item as MediaItem2).chapterData!!.lastPage ?: return,
            ) }
            // A chapter progress card, drawn either as a placeholder or from chapterData. While
            // item.placeholder is true, the title has no text and a shimmer background, and the
            // subtitle, action and progress text are made invisible. They still take up their
            // space, so the row keeps its height.
            19 -> { val items = input as List<*>
                val binding = viewHolder.binding as ProgressCardBinding
                val item = viewHolder.item as MediaItem2
                val chapter = item.chapterData
                binding.titleView.text = if (item.placeholder) null else chapter?.name
                val shader = if (item.placeholder) DrawableLoader.load(viewHolder.context, R.drawable.placeholder_shimmer) else null
                binding.titleView.background = shader
                // A placeholder title has a fixed width of a_2.u(140) and no end constraint. A
                // loaded title has width 0 (match constraints) ending at progressView, so the
                // constraint layout sizes it to reach the progress view.
                val layoutParams = binding.titleView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.width = if (item.placeholder) a_2.u(140) else 0
                layoutParams.endToStart = if (item.placeholder) View.NO_ID else R.id.progressView
                binding.titleView.layoutParams = layoutParams
                // The subtitle joins the chapter_number string, pageCount and position. A null
                // chapterData, or one that is not MangaChapterData, gives no subtitle.
                val formattedProgress = if (chapter is MangaChapterData) viewHolder.getString(R.string.chapter_number, chapter.number) + " \u2014 " + chapter.pageCount + " \u0438\u0437 " + chapter.position else null
                binding.subtitleView.text = formattedProgress
                binding.firstAction.isInvisible = item.placeholder
                binding.subtitleView.isInvisible = item.placeholder
                if (item.placeholder) {
                    binding.imageView.setImageResource(R.drawable.ic_error_large)
                } else chapter?.let { binding.imageView.loadImage(it.imageUrl, R.drawable.ic_error_large) }
                // The percent is pageCount divided by position, times 100, truncated: pageCount 30
                // and position 120 give 25. Placeholders and a null chapter get 0. The second
                // argument is true only when the last element of the input list is Unit, and an
                // empty list gives false.
                binding.progressView.setProgress(
                    if (!item.placeholder && chapter != null) (chapter.pageCount.toFloat() / chapter.position.toFloat() * 100.0f).toInt() else 0,
                    items.lastOrNull() is Unit,
                )
            }
            // A home cover card. isLoading, held in wide, turns the title and subtitle into
            // shimmer bars of width a_2.u(112) and a_2.u(56). Otherwise both widths are -1
            // (MATCH_PARENT) and both backgrounds are cleared.
            20 -> { val binding = viewHolder.binding as CoverBinding
                val item = viewHolder.item as MediaCardItem
                val wide = item.isLoading
                val context = viewHolder.context
                binding.textViewSubtitle.background = if (wide) DrawableLoader.load(context, R.drawable.placeholder_shimmer) else null
                val titleShader = if (wide) { DrawableLoader.load(context, R.drawable.placeholder_shimmer) } else null
                binding.textViewTitle.background = titleShader
                binding.textViewType.isVisible = !wide
                val titleParams = binding.textViewTitle.layoutParams
                titleParams.width = if (wide) a_2.u(112) else -1
                binding.textViewTitle.layoutParams = titleParams
                val subtitleParams = binding.textViewSubtitle.layoutParams as LinearLayout.LayoutParams
                subtitleParams.width = if (wide) a_2.u(56) else -1
                binding.textViewSubtitle.layoutParams = subtitleParams
                // The chapter line gets text only for an UpdateItem that has a chapter. The next
                // line sets visibility from the item type alone and so replaces the isVisible =
                // !wide above: an UpdateItem shows the line even while loading, and any other item
                // hides it.
                if (viewHolder.item is UpdateItem && (viewHolder.item as UpdateItem).chapter != null) {
                    binding.textViewType.text = viewHolder.getString(R.string.chapter_number, (viewHolder.item as UpdateItem).chapter!!.number)
                }
                binding.textViewType.isVisible = viewHolder.item is UpdateItem
                val media = item.media
                binding.textViewSubtitle.text = media?.type
                binding.textViewTitle.text = media?.name
                // Loading cards get a bottom padding of a_2.u(20). Loaded cards instead register a
                // CoverPreDrawListener, built with 3 and the binding, on the title's view tree
                // observer, which calls it before the next draw.
                if (wide) {
                    with(binding) {
                        layout.updatePadding(bottom = a_2.u(20))
                    }
                } else {
                    with(binding.textViewTitle) {
                        this.viewTreeObserver.addOnPreDrawListener(CoverPreDrawListener(3, binding))
                    }
                }
                // Only a non-null media loads an image, with ic_error as the error drawable where
                // the other cases use ic_error_large.
                media?.let { binding.imageView.loadImage(it.imageUrl, R.drawable.ic_error) }
            }
            // An empty-state block. isLoading picks title_loading and message_loading, shows the
            // image and hides the retry button. Otherwise the block shows title_empty and the
            // message from NPFog.d, with retry shown. Both tints use withAlpha(30) on the 0 to 255
            // scale, so the theme colours appear at about 12 percent opacity. isCompact hides
            // linearLayout.
            21 -> { val binding = viewHolder.binding as EmptyBinding
                val item = viewHolder.item<ProfileItem>()
                val title = if (item.isLoading) R.string.title_loading else R.string.title_empty
                binding.titleView.text = viewHolder.context.getString(title)
                val msgRes = if (item.isLoading) R.string.message_loading else NPFog.d(2070199858)
                binding.messageView.text = viewHolder.context.getString(msgRes)
                binding.imageView.isVisible = item.isLoading
                binding.buttonRetry.isVisible = !item.isLoading
                val btnTint = ColorStateList.valueOf(viewHolder.context.resolveColor(R.attr.themeColorActionNegative)).withAlpha(30)
                binding.buttonRetry.setBackgroundTintList(btnTint)
                val bgTint = ColorStateList.valueOf(viewHolder.context.resolveColor(R.attr.themeColorAction)).withAlpha(30)
                binding.backgroundView.setBackgroundTintList(bgTint)
                binding.linearLayout.isVisible = !item.isCompact
            }
            22 -> { val binding = viewHolder.binding as ImageTextItemBinding2
                val item = viewHolder.item as TitleItem
                // Bottom padding is added only when the title is marked empty (signed out).
                val padding = if (item.empty) a_2.u(12) else 0
                binding.root.updatePadding(bottom = padding)
                binding.label.text = item.title
            }
            // The divider item carries no text; only the root's bottom padding depends on its
            // page.
            23 -> { val binding = viewHolder.binding as ProgressButtonBinding
                val divider = viewHolder.item as DividerItem
                // The bottom padding is u(76) when page is greater than 1, and u(12) otherwise.
                val paddingDp = if (divider.page > 1) a_2.u(76) else a_2.u(12)
                binding.root.updatePadding(bottom = paddingDp)
            }
            24 -> { val labelText = (viewHolder.binding as ConstraintButtonBinding).label
                val headerTitle = (viewHolder.item as HeaderItem).title
                labelText.setText(headerTitle)
            }
            // A tab bar row: the banner item's count is the zero-based index of the tab to select.
            25 -> { val tabs = (viewHolder.binding as TabBarBinding).tabs
                val index = (viewHolder.item as BannerItem).count
                // The safe call skips selection when getTabAt finds no tab at index.
                tabs.getTabAt(index)?.select()
            }
            // A top-user card. It shows the username, a title_progress line with the level, and
            // the rank as number followed by #, so number 3 gives "3#". Points are shown as
            // current / max, for example "150 / 600".
            26 -> { val binding = viewHolder.binding as ProgressCardBinding2
                val item = viewHolder.item as TopUserItem
                binding.footer.text = item.user.username
                binding.title.text = viewHolder.getString(R.string.title_progress, item.progress.level)
                binding.info.text = "${item.number}#"
                val progress = item.progress
                binding.subtitle.text = progress.currentLevelPoints.toString() + " / " + progress.maxLevelPoints
                // The bar is set only when both point values are positive. For 150 of 600 the
                // truncated percent is 25.
                if (item.progress.currentLevelPoints > 0 && item.progress.maxLevelPoints > 0) {
                    val percent = (item.progress.currentLevelPoints.toFloat() / item.progress.maxLevelPoints.toFloat() * 100.0f).toInt()
                    binding.progress.setProgress(percent, true)
                }
                // Glide's circleCrop crops the avatar to a circle; a null avatarUrl starts no
                // request.
                item.user.avatarUrl?.let { url ->
                    val iv = binding.cover
                    Glide.with(iv).load(url).circleCrop().into(iv)
                }
            }
            // An ignored user's row (the ignore list's AdapterBindingHandler kind 2). Its action icon
            // waits in BindingActionPending.kt's else: IgnoredUserItem has no action.
            29 -> { val binding = viewHolder.binding as IgnoredUserBinding
                // An ignored-user row. The date line is hidden when date is null, the background
                // is tinted with themeColorDanger at alpha 30, and the avatar loads only when
                // avatarUrl is set.
                val item = viewHolder.item as IgnoredUserItem
                binding.nameView.text = item.user.username
                binding.textViewDate.isVisible = item.date != null
                binding.textViewDate.text = item.date
                val tint = ColorStateList.valueOf(viewHolder.context.resolveColor(R.attr.themeColorDanger)).withAlpha(30)
                binding.backgroundView.setBackgroundTintList(tint)
                item.user.avatarUrl?.let {
                    binding.imageView.loadImage(it, R.drawable.ic_error_large)
                }
            }
            // A fixed heading with no item data; only the binding is cast.
            28 -> { (viewHolder.binding as TextViewBinding).rootText.text =
                "\u0416\u0430\u043d\u0440\u044b"
            }
        }
    }
}
