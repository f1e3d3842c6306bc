package app.comments3

import androidx.recyclerview.widget.RecyclerView
import app.adapter.DelegateAdapter
import ru.zenvavo.ui.widgets.LibLinearLayoutManager

class LayoutScrollRegistrar(
    val targetCommentId: Long,
    val commentsList: RecyclerView,
    val listAdapter: DelegateAdapter,
    val layoutManager: LibLinearLayoutManager
) : Runnable {
    /**
     * Queues the scroll on the layout manager rather than scrolling now, so it runs when the
     * layout manager processes pendingScrolls.
     */
    override fun run() {
        layoutManager.pendingScrolls.add(
            CommentScrollCallback(
                targetCommentId,
                commentsList,
                listAdapter,
                layoutManager
            )
        )
    }
}
