package app.reader.branches

import android.view.View
import android.widget.PopupWindow
import app.html.spans.HtmlRenderer
import app.text.links2.TextLinkifier
import app.ui.actions2.MenuLayout
import app.ui.binding.DescriptionBinding
import app.ui.presenter.MediaViewCallbacks
import menus.MenuItemAction

// Moved out of ItemActionFunction.kt word for word: kind 0 (a menu's item listener,
// menus.MenuItemAction), kind 1 (ChapterBranchesHolder's presenter with a BackgroundBinder) and
// the else (the title description row: DescriptionBinding, ChipGroupPreDrawListener); they use
// classes that exist nowhere or are out. Kind 2, the comment editor's image options, is in
// ItemActionFunction. Each goes back with its caller; this file stays out of the build.
internal fun ItemActionFunction.invokePending(value: Any?) {
        when (kind) {
            0 -> {
                val window = value as PopupWindow
                val listener = MenuItemAction(source as Function0<Unit>, extra as Function0<Unit>, window, 29)
                (owner as MenuLayout).itemClickListener = listener
            }

            // The value is ignored; source and extra go straight to the owner's presenter.
            1 -> {
                (owner as ChapterBranchesHolder).presenter.handle(
                    source as BackgroundBinder,
                    extra
                )
            }

            else -> {
                // The list argument is only type-checked; the item is read from the holder.
                value as List<*>
                val holder = owner as DelegateViewHolder<DescriptionItem, DescriptionBinding>
                val binding = holder.binding
                val textView = binding.textView
                // The double negation hides the text when the item is flagged or its key is null
                // or empty.
                textView.visibility =
                    if (holder.item().flagged || !holder.item().key.isNullOrEmpty().not()) View.GONE else View.VISIBLE

                if (textView.visibility == View.VISIBLE) {
                    textView.text = (source as HtmlRenderer).fromHtml(holder.item().key)
                    TextLinkifier.linkify(holder.context, textView, true)
                }

                textView.viewTreeObserver.addOnPreDrawListener(
                    ChipGroupPreDrawListener(
                        binding,
                        holder,
                        extra as MediaViewCallbacks
                    )
                )

                // Tags are hidden only when there are no filters and no filterId.
                val shouldHide = holder.item().filters.isNullOrEmpty() && holder.item().filterId == null
                binding.chipGroupTags.visibility = if (shouldHide) View.GONE else View.VISIBLE
            }
        }
}
