/*
 * Serves as one Function1 whose caseIndex picks the job. MediaFragment passes it as a LiveData
 * Observer: cases 0, 1, 3, 4 and 5 each reload the list from scratch when sort order, media,
 * query, content type or sort field changes, and case 2 follows the loading state. Case 6 and the
 * else branch take a DelegateViewHolder and wire the action row or the search card to the
 * fragment.
 */
package app.reader

import android.content.res.ColorStateList
import android.support.v4.media.session.a_2.u
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.core.widget.ImageViewCompat
import app.adapters.FilterClickListener
import delegates.DelegateViewHolder
import app.helpers.ThemeColors
import app.ui.binding.ActionBinding
import app.ui.binding.SearchCardBinding
import ru.zenvavo.R
import app.filter.ContentType
import app.filter.SortOrder
import ru.zenvavo.client.model.media.Media

class ActionHandler(
  val fragment: MediaFragment,
  val caseIndex: Int,
) : Function1<Any?, Unit> {
  override fun invoke(p1: Any?): Unit {
    when (caseIndex) {
    0 -> {
      // The cast runs before the reload, so a value of another type, or null where the type is
      // non-null, throws instead of reloading.
      val sort = p1 as SortOrder
      fragment.reload(reset = true)
    }
    1 -> {
      val m = p1 as Media
      fragment.reload(reset = true)
    }
    2 -> {
      // Only the end of loading is handled: false stops the pull-to-refresh spinner, and true
      // leaves it as it is.
      if (!(p1 as Boolean)) {
        fragment.binding.swipeRefresh.isRefreshing = false
      }
    }
    3 -> {
      val query = p1 as String?
      fragment.reload(reset = true)
    }
    4 -> {
      val contentType = p1 as ContentType?
      fragment.reload(reset = true)
    }
    5 -> {
      val folder = p1 as CommentSortField
      fragment.reload(reset = true)
    }
    6 -> {
      val vh = p1 as DelegateViewHolder
      val tagBinding = vh.binding as ActionBinding
      tagBinding.buttonType.setOnClickListener(ControlsClickListener(fragment, 5))
      tagBinding.buttonFilter.setOnClickListener(ControlsClickListener(fragment, 6))
      tagBinding.buttonSort.setOnClickListener(FilterClickListener(vh, fragment))
      vh.bind {
      }
    }
    else -> {
      val vh = p1 as DelegateViewHolder
      val item = vh.binding as SearchCardBinding
      // Every text change, including clearing the field, goes to setSearchQuery; submit returns
      // false, so SearchView keeps its default submit handling.
      item.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean = false

        override fun onQueryTextChange(newText: String?): Boolean {
          fragment.setSearchQuery(newText)
          return true
        }
      })
      val ctx = vh.context
      val btnBg = ThemeColors.resolveColor(ctx, R.attr.themeColorInput)
      item.cardView.run {
        setCardBackgroundColor(btnBg)
        // The card's parent must give it MarginLayoutParams, or this cast throws
        // ClassCastException.
        layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
          height = u(40)
          marginStart = u(12)
          marginEnd = u(12)
          topMargin = u(6)
          bottomMargin = u(6)
        }
      }
      val hint = vh.getString(R.string.search_media_hint)
      item.searchView.apply {
        queryHint = hint
        // The close button is found by the appcompat ID inside SearchView, then resized and tinted
        // with the theme's compact icon colour.
        val icon = findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn).apply {
          layoutParams = layoutParams.apply {
            width = u(26)
            height = u(26)
          }
        }
        ImageViewCompat.setImageTintList(
          icon,
          ColorStateList.valueOf(ThemeColors.resolveColor(ctx, R.attr.themeColorCompactIconTint))
        )
      }
      vh.bind {
      }
    }
    }
  }
}
