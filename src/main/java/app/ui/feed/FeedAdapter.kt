package app.ui.feed

import app.ui.binding.TextViewBinding
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding

/** The list of a FAQ category's articles, one title a row; a tap hands the article to [onArticleClick]. */
class FeedAdapter(onArticleClick: (VoteItem) -> Unit) : ListDelegationAdapter<List<FeedItem>>(
    adapterDelegateViewBinding<VoteItem, FeedItem, TextViewBinding>(
        { inflater, parent -> TextViewBinding.inflate(inflater, parent) }
    ) {
        binding.rootText.setOnClickListener { onArticleClick(item) }
        bind { binding.rootText.text = item.title }
    }
) {
    /** Shows [list]; null shows nothing. */
    fun submitList(list: List<FeedItem>?) {
        items = list ?: emptyList()
        notifyDataSetChanged()
    }
}
