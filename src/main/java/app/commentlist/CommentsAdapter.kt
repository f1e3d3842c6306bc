package app.commentlist

import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.comments.items.CommentPlaceholder
import app.comments3.CommentActions
import app.core2.SessionManager
import app.feed.items.CommentText
import app.feed.items.ReviewItem
import app.html.spans.HtmlRenderer
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.bumptech.glide.d_2
import ru.zenvavo.R

/**
 * The comment thread screen's rows, as CommentsViewModel lists them: the header, each comment (a
 * thread's own or the linked one) as the first commit's comment row (a [ReviewItem] on
 * DetailPanelBinding, bound by CommentBindAction, with its reply, report, author, vote and expand
 * buttons, and its dropdown, whose menu tells one's own comment by [session]'s user), the list's notices (a reader page's placeholder by its name), and the progress row that
 * asks [actions] for the next page when it is shown after the loaded comments.
 */
class CommentsAdapter(val fragment: Fragment, val actions: CommentActions, renderer: HtmlRenderer, session: SessionManager) :
    ListAdapter<Any, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any) = oldItem === newItem
        override fun areContentsTheSame(oldItem: Any, newItem: Any) = false
    }) {

    private val commentRows = AdapterDelegatesManager<List<Any>>().addDelegate(COMMENT_ROW, d_2.l(actions, fragment, session, renderer))

    /** Each comment (a thread's or the linked one) becomes its row; a pinned one is of type 2. */
    override fun submitList(list: List<Any>?) = super.submitList(list?.map(ReviewItem::rowOf))

    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is ReviewItem -> COMMENT_ROW
        is app.feed.items.ProgressItem -> 1
        else -> 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == COMMENT_ROW) commentRows.onCreateViewHolder(parent, viewType)
        else object : RecyclerView.ViewHolder(if (viewType == 1) ProgressBar(parent.context) else TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == COMMENT_ROW) return commentRows.onBindViewHolder(currentList, position, holder)
        val view = holder.itemView
        if (view !is TextView) {
            // Only the row after loaded comments asks for the next page: the loading row of a
            // reloading list (first, or right under the header) waits for the first page, as
            // asking past the last page would end in the empty state.
            if (position > 0 && getItem(position - 1) !== CommentPlaceholder) actions.setLoading(true)
            return
        }
        val item = getItem(position)
        view.text = when {
            item === CommentPlaceholder -> fragment.getString(R.string.comments_title)
            item is CommentText -> item.text ?: item.textRes?.let(fragment::getString)
            else -> item.javaClass.simpleName
        }
        view.setPadding(view.resources.displayMetrics.density.toInt() * 16, 8, 16, 8)
    }

    private companion object {
        const val COMMENT_ROW = 2
    }
}
