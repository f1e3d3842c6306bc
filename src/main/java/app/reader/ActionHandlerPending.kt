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

// Moved out of ActionHandler.kt word for word: kinds 6 (the action row: type, filter and sort
// buttons) and else (the search row), the row binds of a user's comments list. Nothing builds
// their rows (ItemAdapterHolder has no delegates yet), app.adapters.FilterClickListener and
// MediaFragment.onActionClick (ControlsClickListener 5) exist in no file, and SearchCardBinding has
// no cardViewSearch. Each goes back into invoke with its rows; this file stays out of the build.
internal fun ActionHandler.invokePending(p1: Any?) {
    val fragment = fragment
    when (caseIndex) {
    6 -> {
      val vh = p1 as DelegateViewHolder
      val tagBinding = vh.binding as ActionBinding
      tagBinding.buttonType.setOnClickListener(MediaClickListener(fragment, 5))
      tagBinding.buttonFilter.setOnClickListener(MediaClickListener(fragment, 6))
      tagBinding.buttonSort.setOnClickListener(FilterClickListener(vh, fragment))
      vh.bind {
      }
    }
    else -> {
      val vh = p1 as DelegateViewHolder
      val item = vh.binding as SearchCardBinding
      item.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
        // Returning false leaves submit to SearchView's default handling, because the query is
        // already pushed on every text change.
        override fun onQueryTextSubmit(query: String?): Boolean = false

        override fun onQueryTextChange(newText: String?): Boolean {
          fragment.setSearchQuery(newText)
          return true
        }
      })
      val ctx = vh.context
      val btnBg = ThemeColors.resolveColor(ctx, R.attr.themeColorInput)
      item.cardViewSearch.run {
        setCardBackgroundColor(btnBg)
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
        // The close button is found by its appcompat id to resize and tint it.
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
