/*
 * A Runnable that, when it runs, adds a RecyclerBinding to the layout manager's pendingScrolls.
 * The binding holds the target comment id, the list, the adapter and the layout manager.
 */
package app.comments3

import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import ru.zenvavo.ui.widgets.LibLinearLayoutManager

class LayoutScrollRegistrar(
    val targetCommentId: Long,
    val commentsList: RecyclerView,
    val listAdapter: AsyncListDifferDelegationAdapter<*>,
    val layoutManager: LibLinearLayoutManager
) : Runnable {
    override fun run() {
        layoutManager.pendingScrolls.add(
            RecyclerBinding(
                targetCommentId,
                commentsList,
                listAdapter,
                layoutManager
            )
        )
    }
}
