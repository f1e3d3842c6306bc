/*
 * Builds the two row delegates for the FAQ lists: categories as cards and articles as plain text
 * rows. A click on either row goes back to FaqFragment.onItemClicked with the bound item, and the
 * fragment decides what to open.
 */
package app.ixlaria

import android.view.Gravity
import androidx.core.content.res.ResourcesCompat
import app.helpers.ThemeColors
import app.ui.binding.CardViewBinding
import app.ui.binding.TextViewBinding
import app.ui.feed.FeedItem
import app.ui.feed.InflaterFactory
import app.ui.feed.UserItem
import app.ui.feed.VoteItem
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import ru.zenvavo.R

class FaqBinder(private val fragment: FaqFragment) {

    /**
     * Article rows show a VoteItem's title in a text view.
     */
    fun articleDelegate() =
        adapterDelegateViewBinding<VoteItem, FeedItem, TextViewBinding>(
            { inflater, parent -> TextViewBinding.inflate(inflater, parent) }
        ) {
            // item is read at click time, so a recycled holder reports the item bound to it now.
            binding.root.setOnClickListener { fragment.onItemClicked(item) }

            // Font, colour, size and gravity are set once per created holder; bind changes only
            // the text.
            val typeface = ResourcesCompat.getFont(context, R.font.roboto_regular)
            val text = binding.rootText
            text.typeface = typeface
            text.setTextColor(ThemeColors.resolveColor(context, R.attr.colorTitle))
            text.textSize = 14f
            text.gravity = Gravity.CENTER_VERTICAL

            bind { binding.rootText.text = item.title }
        }

    /**
     * Category rows show a UserItem's name in a card.
     */
    fun categoryDelegate() =
        adapterDelegateViewBinding<UserItem, FeedItem, CardViewBinding>(
            { inflater, parent -> InflaterFactory.cardViewInflater(inflater, parent) as CardViewBinding }
        ) {
            binding.root.setOnClickListener { fragment.onItemClicked(item) }

            bind { binding.title.text = item.name }
        }
}
