/*
 * Holds the bind routines of one row adapter's delegates, chosen by DetailBindingAction's variant.
 * invokePending picks a routine by variant and passes it p1, but only setButtonEnabled reads p1;
 * every other routine works from binding. Each routine casts binding.viewBinding and
 * binding.item() to the types its row expects, so a row bound under the wrong variant throws
 * ClassCastException. Values are written straight into the views, so any view a routine skips
 * keeps what an earlier item left in a reused row.
 */
package app.adapter

import android.content.res.ColorStateList
import android.os.Build
import android.support.v4.media.session.a_2
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ActionState
import app.adapters.CollapsibleItem
import app.adapters.CommentsEmptyState
import D9.BanItem
import app.bans.BanMessageItem
import app.bookmarks.FlaggedBookmarkItem
import app.bookmarks.PinnedBookmarkItem
import app.bookmarks.StringKey
import app.bookmarks.folder.FolderItem
import delegates.DelegateViewHolder
import app.filter2.ChapterSortMode
import app.headers.MediaHeaderState
import app.headers.SearchHeaderState
import app.headers.TitleHeaderState
import app.helpers.ThemeColors
import app.image.ImageLoader
import app.rating.RatingColors
import app.res.ColorLoader
import app.res.DrawableLoader
import app.text.ArgumentChecks
import app.ui.binding.ActionBinding
import app.ui.binding.AvatarItemBinding
import app.ui.binding.BookmarkCardBinding
import app.ui.binding.BookmarkEditBinding
import app.ui.binding.ChapterListBinding
import app.ui.binding.CoverCardBinding
import app.ui.binding.CoverItemBinding
import app.ui.binding.DetailsBinding2
import app.ui.binding.EditBinding
import app.ui.binding.EmptyBinding
import app.ui.binding.LoadingBinding
import app.ui.binding.RateBinding
import app.ui.binding.SearchBinding2
import app.ui.binding.SearchCardBinding
import app.ui.binding.TextViewBinding
import app.ui.binding.ThreeStateBinding
import app.ui.binding.TitleBinding
import app.ui.helpers.FilterAdapterDelegates
import catalog.model.EmptyCatalogState
import catalog.model.FilterItem
import catalog.model.LabelItem
import catalog.model.MediaItem2
import catalog.model.PersonItem
import catalog.model.RangeItem
import catalog.model.SearchState
import catalog.model.TagGroupItem
import catalog.model.TeamItem
import com.bumptech.glide.g_2
import np.NPFog
import ru.zenvavo.R
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda

// Moved out of DetailBindingAction.kt: the bind routines of variants 6, 16 to 19, 28 and
// the default (comments empty state), whose types wait here (MediaHeaderState, BanMessageItem, ActionState,
// ArgumentChecks, DrawableLoader, FilterAdapterDelegates, CommentsEmptyState...). Each goes back into DetailBindingAction.invoke when its types come
// in; this file stays out of the build.
internal fun DetailBindingAction.invokePending(p1: Any?) {
    // Any variant not listed falls to the else branch, which binds a plain text row.
    when(variant){
        6 -> bindPersonCatalogCover(p1)
        16 -> bindMediaInfo(p1)
        17 -> setButtonEnabled(p1)
        18 -> bindSearchInfo(p1)
        19 -> bindTitleMargin(p1)
        28 -> bindCountBadge(p1)
        else -> {
            val binder = binding
            val b = binder.viewBinding as TextViewBinding

            val layoutParams = b.rootText.layoutParams as ViewGroup.MarginLayoutParams
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the text row sizes to its content.
            layoutParams.height = -2
            layoutParams.topMargin = a_2.u(30)

            // The params are reassigned so the view picks up the changed height and margin.
            b.rootText.setLayoutParams(layoutParams)
            val i = binder.item() as CommentsEmptyState
            // The when has only an else, so every CommentsEmptyState gets the same fixed text; the
            // cast still rejects any other item type.
            when (i) {
                else -> b.rootText.setText("\u041d\u0435\u0442 \u043a\u043e\u043c\u043c\u0435\u043d\u0442\u0430\u0440\u0438\u0435\u0432")
            }
        }
    }}

internal fun DetailBindingAction.bindCountBadge(it: Any?) {
    val item = binding
    val b = item.viewBinding as ActionBinding
    val i = item.item() as ActionState

    // isInvisible keeps the indicator's space in the layout, so the button row does not shift when
    // it hides.
    b.indicator.isInvisible = !i.visible

    // With no label, the button falls back to the bug tracker title and gets no icon; with a
    // label, it shows the label and the settings icon.
    val label = i.label ?: item.getString(R.string.title_bugtracker)
    b.actionButton.text = label
    b.actionButton.icon =
        if (i.label != null) DrawableLoader.getDrawable(item.context, R.drawable.round_settings_24) else null
    b.countText.text = i.count.toString()
}


internal fun DetailBindingAction.bindSearchInfo(it: Any?) {
    val item = binding
    val b = item.viewBinding as SearchBinding2

    // The size and tint are set on a child image of the search view, found by a resource id.
    b.searchView.findViewById<ImageView>(NPFog.d(2071838161)).apply {
        layoutParams.width = a_2.u(26)
        layoutParams.height = a_2.u(26)

        ImageViewCompat.setImageTintList(
            this,
            ColorStateList.valueOf(ThemeColors.resolveColor(item.context, R.attr.textSecondary))
        )
    }
    val i = item.item() as SearchHeaderState
    // Passing false only fills in the query text and does not submit it.
    b.searchView.setQuery(i.query, false)

    val cBuilder = SpannableStringBuilder()
    val cnt = i.counts
    val mode = i.chapter
    // Counts are indexed by the 1-based number of the selected option
    val index = cnt?.getOrNull(mode?.numberText?.toIntOrNull()?.minus(1)
        ?: -1)
    // Shows "0" when counts is null, the option has no numeric number, or the index is out of
    // range. For example, numberText "2" reads counts[1], and a missing number gives
    // getOrNull(-1), which is null.
    val countText = index?.toString() ?: "0"

    if (mode != null) {
        val label = item.getString(mode.labelRes)
        cBuilder.append(label)
        cBuilder.append("  $countText")
        // The span starts after the label and covers the two spaces and the count. For "All  12",
        // that is characters 3 to 7. The flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
        cBuilder.setSpan(
            ForegroundColorSpan(ThemeColors.resolveColor(item.context, R.attr.textTertiary)),
            label.length,
            label.length + countText.length + 2,
            33
        )

    }
    // With no mode selected, the builder stays empty and the header text is cleared.
    b.headerText.text = SpannedString(cBuilder)
}

internal fun DetailBindingAction.bindMediaInfo(it: Any?) {
    val item = binding
    val b = item.viewBinding as CoverItemBinding
    // The rating is parsed and truncated: "4.7" gives 4. Text that does not parse gives null, so
    // the raw rating is shown and no tint is applied.
    val user = (item.item() as MediaHeaderState).media.rating.toFloatOrNull()
    val score = user?.toInt()

    b.countText.text = (item.item() as MediaHeaderState).media.mediaType
    b.authorText.text =
        if (score != null && score <= 0) "\u2014" else (item.item() as MediaHeaderState).media.rating
    b.dateText.text = (item.item() as MediaHeaderState).media.name
    b.titleText.isVisible = (item.item() as MediaHeaderState).media.folder != null
    b.titleText.text = (item.item() as MediaHeaderState).media.folder?.name

    // The colours are only set when a folder exists; without one, the chip is hidden anyway.
    if ((item.item() as MediaHeaderState).media.folder != null) {
        b.titleText.backgroundTintList =
            ColorStateList.valueOf((item.item() as MediaHeaderState).media.folder!!.mediaCount)
        b.titleText.setTextColor((item.item() as MediaHeaderState).media.folder!!.level)
    }
    // The rating tint changes only when the score parsed.
    score?.let {
        b.authorText.backgroundTintList =
            ColorStateList.valueOf(RatingColors.ratingColor(item.context, it))
    }
    ImageLoader.load(
        b.coverImage,
        (item.item() as MediaHeaderState).media.imageUrl,
        R.drawable.background_cover_gradient
    )
}

internal fun DetailBindingAction.bindTitleMargin(it: Any?) {
    val item = binding
    val b = item.viewBinding as TextViewBinding
    val layoutParams = b.rootText.layoutParams as ViewGroup.MarginLayoutParams
    // The top margin is set here, but the height is left as the layout gave it.
    layoutParams.topMargin = a_2.u(32)
    b.rootText.setLayoutParams(layoutParams)
    b.contentText.text = (item.item() as TitleHeaderState).title
}

internal fun DetailBindingAction.setButtonEnabled(it: Any?) {
    (binding.viewBinding as SearchBinding2).searchButton.isEnabled = !(it as Boolean)
}


internal fun DetailBindingAction.bindPersonCatalogCover(it: Any?) {
    val binding = binding
    val b = (binding.viewBinding as CoverCardBinding)
    val item = binding.item() as PersonItem
    val info = item.person

    // With no image URL the cover is reset to the placeholder, so a reused view drops its previous image.
    ImageLoader.load(b.cover, info.imageUrl, R.drawable.background_avatar)
    b.subtitle.text = info.name

    val statsList = info.stats
    // Each of the first two stats' values is truncated to a whole number, so 12.9 shows "12". A
    // missing entry gives null and clears its text.
    b.caption.text = statsList?.getOrNull(0)?.second?.toInt()?.toString()
    b.title.text = statsList?.getOrNull(1)?.second?.toInt()?.toString()
}

