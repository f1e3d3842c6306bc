/*
 * Binds one kind of RecyclerView row per instance: the holder passed in supplies a view binding, a
 * bound item and a context, and variant picks which bind routine invoke runs. Each routine casts
 * the holder's binding and item to the concrete types it expects, then sets texts, visibility,
 * tints, layout params and images from the item's fields. Variants 22 and 23 are the only paths
 * that read the invoke argument; they store it into the RangeItem before re-binding its text
 * fields. Several routines share patterns, such as theme colour lookup through ThemeColors, cover
 * loading through ImageLoader, and the bookmark progress rules used by both bookmark card
 * variants.
 */
package app.adapter

import catalog.model.RangeItem
import app.ui.helpers.FilterAdapterDelegates
import app.ui.binding.RateBinding
import app.filter2.ChapterSortMode
import android.content.res.ColorStateList
import app.ui.binding.DetailsBinding2
import android.text.style.ForegroundColorSpan
import android.text.SpannedString
import android.text.SpannableStringBuilder
import android.text.Html
import android.os.Build
import android.support.v4.media.session.a_2
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.bookmarks.StringKey
import delegates.DelegateViewHolder
import delegates.item
import delegates.viewBinding
import app.bookmarks.EmptyBookmarkState
import app.adapters.CollapsibleItem
import app.helpers.ThemeColors
import androidx.core.content.ContextCompat
import app.ui.binding.EmptyBinding
import catalog.model.FilterItem
import catalog.model.TagGroupItem
import app.ui.binding.LoadingBinding
import app.ui.binding.ChapterListBinding
import app.ui.binding.SearchCardBinding
import app.ui.binding.TextViewBinding
import app.ui.binding.TitleBinding
import catalog.model.EmptyCatalogState
import catalog.model.LabelItem
import catalog.model.PersonItem
import catalog.model.TeamItem
import app.image.ImageLoader
import app.ui.binding.AvatarItemBinding
import catalog.model.SearchState
import np.NPFog
import ru.zenvavo.R
import kotlin.jvm.internal.Lambda
import android.view.View
import app.rating.RatingColors
import app.res.DrawableLoader
import app.ui.binding.CoverItemBinding
import catalog.model.MediaItem2
import androidx.core.content.ContextCompat as ColorLoader
import com.bumptech.glide.g_2
import java.util.concurrent.TimeUnit
import app.bookmarks.FlaggedBookmarkItem
import app.bookmarks.PinnedBookmarkItem
import app.ui.binding.BookmarkCardBinding
import app.ui.binding.BookmarkEditBinding
import app.checks.ArgumentChecks
import app.bookmarks.folder.FolderItem
import app.ui.binding.MessageButtonsBinding
import app.ui.binding.ThreeStateBinding
import app.ui.binding.ButtonBinding
import app.ui.binding.ProgressCardBinding2
import catalog.model.TitleItem
import catalog.model.UserItem
import com.bumptech.glide.Glide

/**
 * A one-argument function object (Lambda arity 1) that keeps the holder and a variant code; invoke
 * maps the code to a bind method. The holder's binding and item must match the types that method
 * casts to, or a ClassCastException is thrown.
 */
class DetailBindingAction(val binding: DelegateViewHolder, val variant: Int) : Lambda<Unit>(1),
    Function1<Any?, Unit>
{

    /**
     * Has two looks chosen by item.expanded. When expanded, both texts are cleared, minimum widths
     * come from a_2.u(66) and a_2.u(34), the title tint comes from the theme's
     * colorSecondaryContainer and the subtitle gets the rank background. When collapsed, title and
     * position are shown, minimum widths are 0, the tint comes from item.level and the subtitle
     * background is removed.
     */
    internal fun bindTitleInfo(it: Any?) {
        val binding = binding
        val b = binding.binding as TitleBinding
        val item = binding.item as TitledItem

        // Both states set every field, so a recycled holder keeps nothing from its previous item.
        b.title.text = if (item.expanded) null else item.title
        b.subtitle.text = if (item.expanded) null else item.position.toString()

        val d = if (item.expanded) a_2.u(66) else 0
        b.title.minWidth = d
        b.subtitle.minWidth =
            if (item.expanded) a_2.u(34) else 0

        val clr =
            if (item.expanded) ThemeColors.resolveColor(binding.context, R.attr.colorSecondaryContainer) else item.level
        b.title.backgroundTintList = ColorStateList.valueOf(clr)
        b.subtitle.background =
            if (item.expanded) ContextCompat.getDrawable(
                binding.context,
                R.drawable.background_rank
            ) else null
    }

    /**
     * Makes the text row fill its parent's height before showing the key's title.
     */
    internal fun bindStringKey(it: Any?) {
        val someView = binding
        val b = someView.binding as TextViewBinding
        val someItem = someView.item as StringKey

        // The cast requires the view to be attached with RecyclerView.LayoutParams, and -1 is
        // MATCH_PARENT. The params are set again so the new height takes effect.
        val layoutParams = b.rootText.layoutParams as RecyclerView.LayoutParams
        layoutParams.height = -1
        b.rootText.setLayoutParams(layoutParams)

        b.rootText.text = someItem.title
    }
    /**
     * Styles the search card: it resizes and tints one icon inside the SearchView, restores the
     * stored query, and adjusts the frame's side margins and top padding.
     */
    internal fun bindSearchCover(it: Any?) {
        val binding = binding
        val b = binding.binding as SearchCardBinding

        // The view id comes from NPFog.d. If no ImageView with that id exists, findViewById
        // returns null and the apply block fails.
        val searchIcon = b.searchView.findViewById<ImageView>(NPFog.d(2071838161))
        searchIcon.apply {
            layoutParams.width = a_2.u(26)
            layoutParams.height = a_2.u(26)

            // Passing false for submit restores the text without firing a query submission.
            b.searchView.setQuery((binding.item as SearchState).query, false)

            val colorStateList = ColorStateList.valueOf(
                ThemeColors.resolveColor(
                    binding.context,
                    R.attr.textSecondary
                )
            )
            ImageViewCompat.setImageTintList(this, colorStateList)
        }
        val layoutParams = b.frameLayout.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.marginStart = a_2.u(6)
        layoutParams.marginEnd = a_2.u(6)
        b.frameLayout.setLayoutParams(layoutParams)

        // Only the top padding changes; the left, right and bottom values are read back so they
        // stay as they were.
        val paddingTop = a_2.u(4)
        val paddingRight = b.frameLayout.paddingRight
        val paddingBottom = b.frameLayout.paddingBottom
        b.frameLayout.setPadding(b.frameLayout.paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    /**
     * isError picks the error text and image and hides retry; otherwise the loading text shows
     * with the retry button. The downloads button depends only on hasDownloads, and the whole
     * button area hides while isLoading is true.
     */
    internal fun bindEmptyCatalog(it: Any?) {
        val someRef = binding
        val b = someRef.binding as EmptyBinding
        val e = someRef.item as EmptyCatalogState

        val context = someRef.context
        b.titleText.text =
            context.getString(if (e.isError) R.string.error_load_title else R.string.error_loading_title)
        b.descriptionText.text =
            context.getString(if (e.isError) R.string.placeholder_error_no_data else NPFog.d(
                2070199858
            ))
        // Image and retry button are always in opposite states. For example, isError = true shows
        // the image and hides retry.
        b.imageView.isVisible = e.isError
        b.buttonRetry.isVisible = !e.isError

        // withAlpha(30) keeps the error colour but makes it about 12% opaque (30 of 255), giving a
        // faint button background.
        val tint =
            ColorStateList.valueOf(ThemeColors.resolveColor(context, R.attr.colorError)).withAlpha(30)
        b.buttonRetry.setBackgroundTintList(tint)

        b.buttonDownloads.isVisible = e.hasDownloads
        val tint2 =
            ColorStateList.valueOf(ThemeColors.resolveColor(context, R.attr.colorPrimary)).withAlpha(30)
        b.buttonDownloads.setBackgroundTintList(tint2)
        b.linearLayout.isVisible = !e.isLoading
    }

    /**
     * Same layout as bindEmptyCatalog, but CollapsibleItem.expanded stands in for the error flag
     * and isEmpty hides the button area. The downloads button is always hidden, and its tint is
     * never set.
     */
    internal fun bindEmptyState(it: Any?) {
        val item = binding
        val b = item.binding as EmptyBinding
        val sm = item.item as CollapsibleItem
        val msgRes = if (sm.expanded) R.string.error_load_title else R.string.error_loading_title
        val context = item.context
        b.titleText.text = context.getString(msgRes)
        b.descriptionText.text =
            context.getString(if (sm.expanded) R.string.placeholder_error_no_data else NPFog.d(
                2070199858
            ))
        b.imageView.isVisible = sm.expanded
        b.buttonRetry.isVisible = !sm.expanded

        val tint =
            ColorStateList.valueOf(ThemeColors.resolveColor(context, R.attr.colorError)).withAlpha(30)
        b.buttonRetry.setBackgroundTintList(tint)
        // 8 is View.GONE, so the hidden button takes up no space.
        b.buttonDownloads.visibility = 8
        b.linearLayout.isVisible = !sm.isEmpty
    }

    /**
     * Shows the title and shows the button only when the item has a subtitle; the subtitle text
     * itself is not shown here.
     */
    internal fun bindTitleButton(it: Any?) {
        val item = binding
        val b = item.binding as ButtonBinding
        val i = item.item as TitleItem
        b.titleText.text = i.title
        b.button.isVisible = i.subtitle != null
        // The checkType call runs only when the title contains the given Cyrillic substring. Alpha
        // is then reset to fully opaque, so a recycled row never stays faded.
        if (i.title.contains("\u0442\u0438\u043f")) {
            ArgumentChecks.checkType(2, "type")
        }
        b.root.alpha = 1.0f
    }

    /**
     * Binds a three-state checkbox row from a FilterItem: page is the checkbox state,
     * filter.enabled sets useIgnore, and filter.title is the label.
     */
    internal fun bindThreeState(it: Any?) {
        val holder = binding
        val b = holder.binding as ThreeStateBinding
        val i = holder.item as FilterItem

        if (i.query == "types") {
            ArgumentChecks.checkType(2, "type")
        }
        b.root.alpha = 1.0f
        if (i.query == "types") {
            ArgumentChecks.checkType(2, "type")
        }

        // Enabled and opaque are set every time, so a row reused after being disabled or faded is
        // restored.
        b.checkbox.isEnabled = true
        b.checkbox.useIgnore = i.filter.enabled
        b.checkbox.state = i.page
        b.titleText.text = i.filter.title
    }

    /**
     * Same bindings as bindEmptyCatalog for the bookmark empty state. It reads the holder through
     * viewBinding and item() instead of binding and item, and it never changes the downloads
     * button's visibility, only its tint.
     */
    internal fun bindEmptyCover(it: Any?) {
        val binding = binding
        val b = binding.viewBinding as EmptyBinding
        val item = binding.item() as EmptyBookmarkState

        val context = binding.context
        b.titleText.text = context.getString(if (item.isError) R.string.error_load_title else R.string.error_loading_title)
        b.descriptionText.text = context.getString(if (item.isError) R.string.placeholder_error_no_data else NPFog.d(2070199858))
        b.imageView.isVisible = item.isError
        b.retryButton.isVisible = !item.isError

        val tint =
            ColorStateList.valueOf(ThemeColors.resolveColor(context, R.attr.colorError)).withAlpha(30)
        b.retryButton.setBackgroundTintList(tint)

        val downloadsColor =
            ColorStateList.valueOf(ThemeColors.resolveColor(context, R.attr.colorPrimary)).withAlpha(30)
        b.downloadsButton.setBackgroundTintList(downloadsColor)

        b.container.isVisible = !item.isLoading
    }
    /**
     * The edit button shows only for unlinked folders; the row text is the folder name.
     */
    internal fun bindFolderItem(it: Any?) {
        val holder = binding
        val b = holder.binding as MessageButtonsBinding
        val f = holder.item as FolderItem

        b.editButton.isVisible = f.isUnlinked
        b.textName.text = f.folder.name
    }

    internal fun bindLabelItem(it: Any?) {
        val binding = binding
        val b = binding.binding as TextViewBinding
        b.rootText.text = (binding.item as LabelItem).title
    }

    /**
     * Sets up a min/max numeric range row. The bottom padding is a_2.u(1) for the "rate" hint and
     * a_2.u(8) otherwise. For YEAR ranges both inputs stop taking focus, and their input types are
     * left unchanged.
     */
    internal fun bindFieldInput(it: Any?) {
        // Starts as plain number input (2) and is widened only when maxValue is a Float.
        var maxInputType = 2
        val holder = binding
        val b = holder.binding as RateBinding
        val i = holder.item as RangeItem
        val r = i.range

        val pad = if (r.hint == "rate") a_2.u(1) else a_2.u(8)
        b.root.setPadding(b.root.paddingLeft, b.root.paddingTop, b.root.paddingRight, pad)

        b.titleText.text = r.title
        val isYearSort = r.inputType == ChapterSortMode.YEAR
        b.minValueInput.isFocusable = !isYearSort
        b.maxValueInput.isFocusable = !isYearSort
        if (!isYearSort) {
            // Number input, signed and decimal for float ranges
            val isFloat = r.minValue is Float
            // 12290 is 2 + 4096 + 8192. For example, a Float minValue with an Int maxValue gives
            // the min field 12290 and the max field 2.
            b.minValueInput.inputType = if (isFloat) 12290 else 2
            if (r.maxValue is Float) {
                maxInputType = 12290
            }
            b.maxValueInput.inputType = maxInputType
        }
        // Runs last, so the field text is written after the input types above are set.
        FilterAdapterDelegates.bindTextFields(holder)
    }

    /**
     * Runs when an Int? arrives for the upper bound: it stores the value as maxValue, with null
     * clearing it, then rewrites both fields from the stored values. A non-Int argument throws
     * ClassCastException.
     */
    internal fun applyRatingChange(it: Any?) {
        val value = it as Int?
        (binding.item as RangeItem).maxValue = value
        FilterAdapterDelegates.bindTextFields(binding)
    }

    /**
     * Counts the group's filters whose page is not 0 and shows that count, or the "disable" text
     * when none are selected.
     */
    internal fun bindGenreCount(it: Any?) {
        val item = binding
        val b = item.binding as ChapterListBinding
        val i = item.item as TagGroupItem
        b.titleText.text = i.title

        // Every element is cast to FilterItem, so any other element type throws. Example: pages 0,
        // 1 and 2 give a count of 2.
        val itemIterator = i.items.iterator() as Iterator<Any?>
        val genreFilteredList = ArrayList<Any>()
        while (itemIterator.hasNext()) {
            val filterItem = itemIterator.next() as FilterItem
            if (filterItem.page != 0) {
                genreFilteredList.add(filterItem)
            }
        }
        val cnt = genreFilteredList.size

        // A count of 0 falls to the else branch, so the plural-style string is only formatted for
        // counts of 1 or more.
        val countText = if (cnt > 0) item.getString(
            R.string.genre_selected,
            cnt
        ) else item.getString(R.string.disable)
        b.countText.text = countText
    }

    /**
     * Makes the loading row wrap its content (-2) and gives the progress bar equal top and bottom
     * padding of a_2.u(36), keeping its side padding.
     */
    internal fun resetProgressPadding(it: Any?) {
        val b = binding.binding as LoadingBinding
        // The !! throws if the root has no layout params yet, such as before it is attached.
        val layoutParams = b.root.layoutParams!!
        layoutParams.height = -2
        b.root.setLayoutParams(layoutParams)

        val progressBar = b.progress
        val paddingTop = a_2.u(36)
        val paddingBottom = a_2.u(36)
        progressBar.setPadding(progressBar.paddingLeft, paddingTop, progressBar.paddingRight, paddingBottom)
    }

    /**
     * Binds a ban entry: a tinted start label, optional moderator and source lines rendered from
     * HTML string resources, an end label, and a details line whose prefix is coloured.
     */
    internal fun bindDetailsItem(it: Any?) {
        val item = binding
        val b = item.binding as DetailsBinding2

        val ban = item.item as D9.BanItem
        val ctx = item.context

        // Only startDate.first == 2 gives the primary colour; any other value gives
        // colorOnErrorContainer. Either way it is drawn at alpha 20.
        val colorRes =
            if (ban.startDate.first != 2) R.attr.colorOnErrorContainer else R.attr.colorPrimary
        b.titleText.backgroundTintList =
            ColorStateList.valueOf(ThemeColors.resolveColor(ctx, colorRes)).withAlpha(
                20
            )
        b.titleText.text = ban.startDate.second

        // A null moderator or source clears its text view, so a recycled row never shows the
        // previous entry's value. API 24 and up use the flagged fromHtml overload.
        ban.moderator?.let {
            val html = item.getString(R.string.moderator_info, it)
            b.ownerText.text =
                if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(html, 63) else Html.fromHtml(html)
        } ?: run {
            b.ownerText.text = null
        }
        ban.source?.let {
            val html = item.getString(R.string.site_info, it)
            b.sourceText.text =
                if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(html, 63) else Html.fromHtml(html)
        } ?: run {
            b.sourceText.text = null
        }
        b.statusText.text = ban.endDate.second
        val hasComment = !ban.comment.isNullOrEmpty()
        b.detailsButton.isVisible = hasComment

        // The prefix plus one space is coloured: a prefix of length 4 covers characters 0 to 5 of
        // the builder, and the comment appended after it keeps the default colour.
        val sb = SpannableStringBuilder()
        val details = item.getString(R.string.title_info)
        sb.append("$details ")
        sb.setSpan(
            ForegroundColorSpan(ThemeColors.resolveColor(ctx, R.attr.textTertiary)),
            0,
            details.length + 1,
            33
        )
        // With no comment, the line still shows the coloured prefix, while the details button is
        // hidden.
        if (!ban.comment.isNullOrEmpty()) {
            sb.append(ban.comment)
        }
        // The text is wrapped in an immutable SpannedString before it is set.
        b.detailsText.text = SpannedString(sb)
    }

    /**
     * Fills the parent's height (-1) with a single title line. The cast requires the view's params
     * to be MarginLayoutParams.
     */
    internal fun bindBanMessage(it: Any?) {
        val item = binding
        val text = (item.binding as TextViewBinding).rootText
        val layoutParams = text.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.height = -1
        text.setLayoutParams(layoutParams)
        text.text = (item.item as D9.LabelItem).title
    }

    /**
     * Shows the team name and cover, with the avatar background drawable passed to ImageLoader,
     * followed by up to three stat values.
     */
    internal fun bindTeamCover(it: Any?) {
        val binding = binding
        val b = binding.binding as AvatarItemBinding

        val item = binding.item as TeamItem
        val info = item.team

        b.titleText.text = info.name
        ImageLoader.load(b.avatarImage, info.cover, R.drawable.background_avatar)

        val statsList = item.groups
        // Entries 0, 1 and 2 of groups fill subtitle, status and time with their values (first; second is the
        // label). A null list or a missing entry sets the text to null.
        b.subtitleText.text = statsList?.getOrNull(0)?.first?.toString()
        b.statusText.text = statsList?.getOrNull(1)?.first?.toString()
        b.timeText.text = statsList?.getOrNull(2)?.first?.toString()
    }

    /**
     * Binds a person row with an avatar, name, two stat values and a fixed icon.
     */
    internal fun bindPersonInfo2(it: Any?) {
        val binder = binding
        val b = binder.binding as AvatarItemBinding
        val pi = binder.item as PersonItem
        val p = pi.person

        // With no cover, the Glide request on the view is cleared before the placeholder is set.
        // This stops a load still pending for a previous person from replacing it.
        if (p.cover != null) {
            ImageLoader.load(b.avatarImage, p.cover, R.drawable.background_avatar)
        } else {
            Glide.with(b.avatarImage).clear(b.avatarImage)
            b.avatarImage.setImageResource(R.drawable.background_avatar)
        }
        b.titleText.text = p.name

        // The person's stats (value, label), as the list reads them, stand in tags.
        val stats = p.tags
        // Only indexes 0 and 1 are used; statusText is not touched here.
        b.subtitleText.text = stats?.getOrNull(0)?.first?.toString()
        b.timeText.text = stats?.getOrNull(1)?.first?.toString()
        b.iconImage.setImageResource(R.drawable.round_ternary_18)
    }

    /**
     * Binds a media cover card: type, rating, name, an optional position with a play icon, an
     * optional folder label, a rating tint and the cover image.
     */
    internal fun bindMediaThing(it: Any?) {
        val binder = binding
        val b = binder.binding as CoverItemBinding
        val md = binder.item as MediaItem2
        val user = md.media
        // Parsing goes through Float and then truncates: "7.5" becomes 7, and a non-numeric rating
        // becomes null.
        val rating = user.rating.toFloatOrNull()
        val score = rating?.toInt()

        b.countText.text = user.type
        // A score of 0 or below shows a dash. A null score, from a non-numeric rating, shows the
        // raw string with no tint, because the tint below is applied only when score is non-null.
        b.authorText.text = if (score != null && score <= 0) "\u2014" else user.rating
        b.dateText.text = user.name
        // -1 means no position. Only then is the subtitle hidden and its icon, padding and text
        // left untouched.
        b.subtitleText.isVisible = md.position != -1

        if (md.position != -1) {
            val icon = DrawableLoader.load(
                binder.context,
                R.drawable.round_play_arrow_24
            )
            icon?.let {
                it.setBounds(0, 0, a_2.u(13), a_2.u(13))
                it.setTint(-1)
            }
            b.subtitleText.setCompoundDrawables(icon, null, null, null)
            b.subtitleText.compoundDrawablePadding = a_2.u(5)
            b.subtitleText.text = md.position.toString()
        }

        // The folder label colours come from the folder's own fields: mediaCount is the background
        // tint and level is the text colour.
        b.frameLayout.isVisible = user.folder != null
        b.titleText.text = user.folder?.name

        if (user.folder != null) {
            b.titleText.backgroundTintList = ColorStateList.valueOf(user.folder!!.mediaCount)
            b.titleText.setTextColor(user.folder!!.level)
        }
        if (score != null) {
            b.authorText.backgroundTintList =
                ColorStateList.valueOf(RatingColors.ratingColor(binder.context, score))
        }
        ImageLoader.load(
            b.coverImage,
            user.imageUrl,
            R.drawable.background_cover_gradient
        )
    }

    /**
     * Binds a user progress card. It widens the root to MATCH_PARENT with equal margins of
     * a_2.u(8), then shows the username, a level or status line, and point progress when points
     * are present.
     */
    internal fun bindProgressCover(it: Any?) {
        val binding = binding
        val b = binding.binding as ProgressCardBinding2
        val layoutParams = b.root.layoutParams as ViewGroup.MarginLayoutParams

        layoutParams.width = -1
        layoutParams.marginStart = a_2.u(8)
        layoutParams.marginEnd = a_2.u(8)
        layoutParams.topMargin = a_2.u(8)
        layoutParams.bottomMargin = a_2.u(8)

        b.root.setLayoutParams(layoutParams)
        val item = binding.item as UserItem

        // With points, the title is the formatted level in textSecondary; without them, it is the
        // raw status in textTertiary, and subtitle, progress and info are all hidden.
        val textColor = ThemeColors.resolveColor(binding.context, if (item.points != null) R.attr.textSecondary else R.attr.textTertiary)
        b.title.setTextColor(textColor)
        b.footer.text = item.user.username
        b.title.text = if (item.points != null) binding.getString(R.string.user_level, item.points!!.level) else item.status
        b.info.text = ArgumentChecks.prefixed(item.status, "#")

        // With no avatar URL, nothing is loaded, so the cover keeps whatever the view already
        // shows.
        if (item.user.avatarUrl != null) {
            val appCompatImageView = b.cover
            Glide.with(appCompatImageView).load(item.user.avatarUrl).centerCrop()
                .into(appCompatImageView)
        }
        b.subtitle.isVisible = item.points != null
        b.progress.isVisible = item.points != null
        b.info.isVisible = item.points != null

        item.points?.let {
            val current = it.currentLevelPoints
            val max = it.maxLevelPoints
            b.subtitle.text = "$current / $max"

            // The percentage is current / max × 100, truncated: 30 of 120 gives 25. If either
            // value is 0 or below, setProgressCompat is not called.
            if (current > 0 && max > 0) {
                b.progress.setProgressCompat((current.toFloat() / max * 100).toInt(), true)
            }
        }
    }

    /**
     * Binds an editable bookmark row: rating badge, title, chapter progress, last-read line and
     * "last progress" badge. The visibility rules rest on g_2.k0 checks with 40- and 5-day
     * arguments.
     */
    internal fun bindEditCover(it: Any?) {
        val binding = binding
        val b = binding.binding as BookmarkEditBinding
        val item = binding.item as FlaggedBookmarkItem

        b.editButton.isVisible = item.flagged
        val bmInfo = item.model

        // Clears both text backgrounds before new text is set.
        b.titleText.background = null
        b.chapterText.background = null

        // The rating shows only if it parses as a whole Int, so "7.5" hides it here, unlike
        // bindMediaThing.
        val scoreParsed = bmInfo.media.rating.toIntOrNull()
        b.ratingText.isVisible = scoreParsed != null

        val mediaData = bmInfo.media
        if (scoreParsed != null) {
            b.ratingText.text = mediaData.rating
            b.ratingText.backgroundTintList = ColorStateList.valueOf(
                RatingColors.ratingColor(
                    binding.context,
                    scoreParsed
                )
            )
        }
        b.titleText.text = mediaData.name
        val chapData = bmInfo.chapter
        val totalMax = bmInfo.total

        // The chapter line shows if a chapter exists or total is a positive number. For example,
        // no chapter with total "12" shows "title_progress" with 0 and "12", and total "" hides
        // it.
        val hasChapInfo = chapData != null || (totalMax.isNotEmpty() && (totalMax.toIntOrNull()
            ?: 0).let { it > 0 })
        b.chapterText.isVisible = hasChapInfo
        val timestamp = bmInfo.timestamp
        val pair = bmInfo.pair
        // 0 is View.VISIBLE and 8 is View.GONE. The same condition sets lastItemText visibility
        // below, so the layout and its text are always in the same state.
        b.lastItemLayout.visibility =
            if (pair != null && timestamp != null && !g_2.k0(
                    timestamp, TimeUnit.DAYS.toMillis(40)
                )
            ) 0 else 8

        // Example: page 5, total "10", pair.first "42" and chapter id 42 give 5 < 10, but equal
        // ids, so the badge stays hidden.
        val page = bmInfo.page
        // The badge shows only for a timestamp within 5 days, and only if there is no page or the
        // page is below the total and the last-read id differs from the current chapter id.
        // Because && short-circuits, total is parsed only when page is set, and an empty or
        // non-numeric total then counts as 0.
        b.badgeText.isVisible = timestamp != null && !g_2.k0(
            timestamp, TimeUnit.DAYS.toMillis(5)
        ) && (page == null || (page < (totalMax.toIntOrNull() ?: 0) && pair?.first?.toLongOrNull() != bmInfo.chapter?.id))
        // The badge text is the progress_last string, lower-cased with the default locale.
        b.badgeText.text = binding.getString(R.string.progress_last).lowercase()

        b.lastItemText.isVisible = (pair != null && timestamp != null && !g_2.k0(
            timestamp, TimeUnit.DAYS.toMillis(40)
        ))
        pair?.let { b.lastItemText.text = binding.getString(R.string.progress_read_format, it.second) }
        // With a chapter, a page other than null or -1 shows "page of total"; otherwise the
        // chapter's volume and number show. With no chapter and an empty total, the text is not
        // set at all.
        bmInfo.chapter?.let {
            b.chapterText.text = if (bmInfo.page != null && bmInfo.page != -1) {
                binding.getString(
                    R.string.progress_item_format,
                    bmInfo.page!!,
                    totalMax
                )
            } else {
                binding.getString(R.string.current_progress_status, it.volume, it.number)
            }
        } ?: run {
            if (totalMax.isNotEmpty()) {
                b.chapterText.text = binding.getString(R.string.title_progress, 0, totalMax)
            }
        }

        val cover = b.cover
        ImageLoader.load(cover, mediaData.imageUrl, R.drawable.background_avatar)
    }

    /**
     * Binds the pinned bookmark card. The rules match bindEditCover, except the freshness check
     * recolours the last-read line instead of toggling a badge, and the chapter-progress condition
     * differs.
     */
    internal fun bindBookmarkCover(it: Any?) {
        val binding = binding
        val b = binding.binding as BookmarkCardBinding
        val item = binding.item as PinnedBookmarkItem

        b.editImage.visibility = (if (item.flagged) View.VISIBLE else View.GONE)
        val bmInfo = item.model

        b.chapterText.background = null
        b.progressText.background = null

        val scoreParsed = bmInfo.media.rating.toIntOrNull()
        b.ratingText.isVisible = scoreParsed != null

        val ctx = binding.context
        val mediaData = bmInfo.media
        if (scoreParsed != null) {
            b.ratingText.text = mediaData.rating
            b.ratingText.backgroundTintList = ColorStateList.valueOf(
                RatingColors.ratingColor(
                    ctx,
                    scoreParsed
                )
            )
        }
        b.chapterText.text = mediaData.name
        val chapData = bmInfo.chapter
        val totalStr = bmInfo.total

        // Unlike bindEditCover, a positive total is always required. A chapter with total "" gives
        // (true || false) && (0 > 0), which is false, so progress is hidden.
        val hasChapInfo = (chapData != null || totalStr.isNotEmpty()) && (totalStr.toIntOrNull()
            ?: 0) > 0
        b.progressText.isVisible = hasChapInfo

        val timestamp = bmInfo.timestamp
        val pair = bmInfo.pair
        b.lastItemText.isVisible = (pair != null && timestamp != null && !g_2.k0(
            timestamp, TimeUnit.DAYS.toMillis(40)
        ))
        val page = bmInfo.page
        // Same condition as the badge in bindEditCover, stored so it can pick both colours below.
        val isFresh = timestamp != null && !g_2.k0(
            timestamp, TimeUnit.DAYS.toMillis(5)
        ) && (page == null || (page < (totalStr.toIntOrNull() ?: 0) && pair?.first?.toLongOrNull() != bmInfo.chapter?.id))

        // When fresh, the theme's primary colour is the background and colorOnSecondaryContainer
        // is the text colour; otherwise the fixed bgMaterial and textTertiary colours are used.
        b.lastItemText.backgroundTintList = ColorStateList.valueOf(
            if (isFresh) ThemeColors.resolveColor(
                ctx, R.attr.colorPrimary
            ) else ColorLoader.getColor(
                ctx, R.color.bgMaterial
            )
        )
        b.lastItemText.setTextColor(
            if (isFresh) ThemeColors.resolveColor(ctx, com.google.android.material.R.attr.colorOnSecondaryContainer) else ColorLoader.getColor(
                ctx, R.color.textTertiary
            )
        )
        // With no pair, the text is not cleared here; it is only hidden, by the visibility set
        // above.
        pair?.let { b.lastItemText.text = binding.getString(R.string.progress_updated, it.second) }

        bmInfo.chapter?.let {
            b.progressText.text = if (bmInfo.page != null && bmInfo.page != -1) {
                binding.getString(
                    R.string.progress_item_format,
                    bmInfo.page!!,
                    totalStr
                )
            } else {
                binding.getString(R.string.current_progress_status, it.volume, it.number)
            }
        } ?: run {
            if (totalStr.isNotEmpty()) {
                b.progressText.text = binding.getString(R.string.title_progress, 0, totalStr)
            }
        }

        val cover = b.cover
        ImageLoader.load(cover, mediaData.imageUrl, R.drawable.background_cover_thumb)
    }

    /**
     * Only variants 22 and 23 read p1; every other routine ignores it. A variant not listed does
     * nothing.
     */
    override fun invoke(p1: Any?) {
        when(variant){
            0 -> bindTitleInfo(p1)
            4 -> bindEmptyCatalog(p1)
            1 -> bindDetailsItem(p1)
            2 -> bindBanMessage(p1)
            3 -> bindMediaThing(p1)
            // Variants 6, 16 to 19, 28 and the default wait in DetailBindingActionPending.kt: their types are not in the build.
            // This mirrors applyRatingChange but writes minValue. Null clears the lower bound, and
            // a non-Int argument throws. The text fields are then re-bound from the stored values.
            22 -> {
                // The cast accepts null, which clears the lower bound.
                val value = p1 as Int?
                (binding.item as RangeItem).minValue = value
                FilterAdapterDelegates.bindTextFields(binding)
            }
            // Variant 23 handles the upper bound and variant 22 the lower, so both fields stay in
            // step with the stored range.
            23 -> applyRatingChange(p1)
            24 -> bindFieldInput(p1)
            5 -> bindLabelItem(p1)
            7-> bindPersonInfo2(p1)
            9 -> bindTeamCover(p1)
            10 -> bindProgressCover(p1)
            8 -> bindSearchCover(p1)
            27 -> bindEmptyState(p1)
            14 -> bindStringKey(p1)
            20 -> resetProgressPadding(p1)
            25 -> bindGenreCount(p1)
            26 -> bindTitleButton(p1)
            15 -> bindFolderItem(p1)
            21 -> bindThreeState(p1)
            11 -> bindEditCover(p1)
            12 -> bindBookmarkCover(p1)
            13 -> bindEmptyCover(p1)
        }
    }
}
