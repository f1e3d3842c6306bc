/*
 * Adapts one fragment to a single-argument callback whose behaviour is fixed by kind at
 * construction. Kinds 0 and 1 forward to the fragment. The other kinds treat the argument as a
 * view-binding holder, colour its text, attach click and long-click listeners that act through the
 * parent BookmarksFragment2, and register a bind action for the row.
 */
package app.folders

import app.adapter.DetailBindingAction
import app.helpers.bindTextColors
import app.helpers.resolveColor as themeColor
import app.media.adapter.MediaItemClickListener
import app.media.adapter.MediaItemLongClickListener
import app.ui.binding.BookmarkCardBinding
import app.ui.binding.BookmarkEditBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.zenvavo.R

/**
 * Обработчики событий и подготовка биндингов.
 */
class BindingInitializer(
  private val fragment: BookmarksFragment,
  // 0 — смена запроса, 1 — обновление карты, 2 — карточка редактирования, иначе — карточка закладки
  private val kind: Int
) : (Any?) -> Unit {
  override operator fun invoke(value: Any?) {
    when (kind) {
      0 -> fragment.onQueryChanged()
      1 -> {
        // A null value is ignored, so only non-null map updates reach the fragment.
        if (value != null) {
          fragment.onItemsMapChanged()
        }
      }
      2 -> {
        // Any value that is not a view-binding holder with an edit binding throws here, so kinds 2
        // and above must be given a holder.
        val holder = value as AdapterDelegateViewBindingViewHolder<*, *>
        val b = holder.binding as BookmarkEditBinding
        // The rows' listeners act through the tab that holds this page.
        val fragment = fragment.requireParentFragment() as BookmarksFragment2
        with(b) {
          bindTextColors(chapterText,
            holder.context.themeColor(R.attr.colorAccent),
            holder.context.themeColor(android.R.attr.textColorPrimary),
          )

          // Each view gets its own integer code, 0 to 2 here and 3 to 6 on the card, and the
          // long-click codes are 0 and 1.
          root.setOnClickListener(MediaItemClickListener(fragment, holder, 0))

          root.setOnLongClickListener(MediaItemLongClickListener(holder,
              fragment, 0))

          editButton.setOnClickListener(MediaItemClickListener(fragment, holder, 1))

          chapterText.setOnClickListener(MediaItemClickListener(holder, fragment, 2))
        }
        // Registers the per-bind action with code 11 once the listeners are in place; the card
        // uses 12.
        holder.bind(DetailBindingAction(holder, 11))
      }
      else -> {
        val holder = value as AdapterDelegateViewBindingViewHolder<*, *>
        val b = holder.binding as BookmarkCardBinding
        val fragment = fragment.requireParentFragment() as BookmarksFragment2
        with(b) {
          android.support.v4.media.session.a_2.a(root, 0.98f)

          bindTextColors(progressText,
            holder.context.themeColor(R.attr.colorAccent),
            holder.context.themeColor(android.R.attr.textColorPrimary),
          )

          cover.setOnClickListener(MediaItemClickListener(fragment, holder, 3))

          root.setOnClickListener(MediaItemClickListener(holder, fragment, 4))

          root.setOnLongClickListener(MediaItemLongClickListener(holder,
              fragment, 1))
          editImage.setOnClickListener(MediaItemClickListener(fragment, holder, 5))

          progressText.setOnClickListener(MediaItemClickListener(holder, fragment, 6))
        }
        holder.bind(DetailBindingAction(holder, 12))
      }
    }
  }
}
