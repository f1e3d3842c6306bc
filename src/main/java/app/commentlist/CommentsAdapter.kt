package app.commentlist

import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.comments.CommentThread
import app.comments.items.CommentPlaceholder
import app.comments3.CommentActions
import app.feed.items.CommentText
import app.feed.items.ProgressItem
import ru.zenvavo.R
import ru.zenvavo.client.model.comment.Comment

/**
 * The comment thread screen's rows, as CommentsViewModel lists them: the header, each comment (a
 * thread's own or the linked one) with its author, the list's notices (a reader page's placeholder by its name), and the progress row that
 * asks [actions] for the next page when it is shown after the loaded comments.
 */
class CommentsAdapter(val fragment: Fragment, val actions: CommentActions) :
    ListAdapter<Any, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any) = oldItem === newItem
        override fun areContentsTheSame(oldItem: Any, newItem: Any) = false
    }) {

    override fun getItemViewType(position: Int) = if (getItem(position) is ProgressItem) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(if (viewType == 1) ProgressBar(parent.context) else TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (view !is TextView) {
            // Only the row after loaded comments asks for the next page: the loading row of a
            // reloading list (first, or right under the header) waits for the first page, as
            // asking past the last page would end in the empty state.
            if (position > 0 && getItem(position - 1) !== CommentPlaceholder) actions.setLoading(true)
            return
        }
        val item = getItem(position)
        val comment = (item as? CommentThread)?.comment ?: item as? Comment
        view.text = when {
            comment != null -> "${comment.author.username}: " +
                HtmlCompat.fromHtml(comment.content, HtmlCompat.FROM_HTML_MODE_COMPACT)
            item === CommentPlaceholder -> fragment.getString(R.string.comments_title)
            item is CommentText -> item.text ?: item.textRes?.let(fragment::getString)
            else -> item.javaClass.simpleName
        }
        view.setPadding(view.resources.displayMetrics.density.toInt() * 16 * (1 + (comment?.level ?: 0)), 8, 16, 8)
    }
}
