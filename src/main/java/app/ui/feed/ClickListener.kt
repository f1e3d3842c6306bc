package app.ui.feed

import android.view.View
import app.ixlaria.FaqFragment
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class ClickListener(private val callback: FaqFragment, private val holder: AdapterDelegateViewBindingViewHolder<*, *>, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            // Both kinds act alike; if holder.item is not a FeedItem, the cast throws.
            0 -> callback.onItemClicked((holder.item as FeedItem))
            else -> callback.onItemClicked((holder.item as FeedItem))
        }
    }

}
