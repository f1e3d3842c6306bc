/*
 * After each completed layout, posts one TaskRunnable for the reader onto the list's message
 * queue, but only when pages exist, loading has finished and no post is pending. The reader's
 * commentPending flag stops later layout passes from posting again.
 */
package ru.zenvavo.ui.reader.viewer.webtoon

import androidx.appcompat.app.AppCompatActivity as h
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ScalingListBinding
import app.folders.TaskRunnable
import app.reader.ui.WebtoonFragment

class WebtoonFragmentLayoutManager(
    val reader: WebtoonFragment,
    binding: ScalingListBinding,
    delegate: h?
) : WebtoonLayoutManager(reader.requireContext()) {

    val holder: ScalingListBinding

    init { holder = binding }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // The !! throws if the fragment's pageAdapter is not set when a layout completes.
        val adapter = reader.pageAdapter!!
        if (adapter.getItemCount() > 0
                && !reader.mangaViewModel.isLoadingPages
                && !reader.commentPending) {
            val recyclerView = holder.recyclerList
            recyclerView.post(TaskRunnable(reader, 11, holder))
            // Set right after posting, so later passes skip this block while the flag stays true.
            reader.commentPending = true
        }
    }
}
