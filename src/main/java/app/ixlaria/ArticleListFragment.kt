/*
 * Shows a list of articles in a RecyclerView, filled from the view model's faqArticles and sent
 * into its articleFlow when an item is clicked. The view model belongs to the parent fragment, so
 * this list and its parent share the same state. The adapter is created on first use, and the list
 * view is set up before collection starts.
 */
package app.ixlaria

import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.helpers.ThemeColors
import app.ui.binding.RecyclerListBinding
import app.ui.feed.FeedAdapter
import kotlinx.coroutines.launch
import ui.base.BaseFragment

class ArticleListFragment : BaseFragment<RecyclerListBinding>() {
    /**
     * The parent fragment owns this view model. Without a parent fragment, requireParentFragment
     * throws IllegalStateException.
     */
    private val viewModel by viewModels<IxlaRiaViewModel>(ownerProducer = { requireParentFragment() })

    private val adapter by lazy {
        FeedAdapter(
            onArticleClick = { viewModel.articleFlow.trySend(it) },
        )
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?) = RecyclerListBinding.inflate(inflater, parent)

    override fun onViewInflated(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?) {
        binding.run {
            val backgroundColor = ThemeColors.resolveColor(
                requireContext(),
                2130968875
            )

            recyclerView.setBackgroundColor(backgroundColor)

            val layoutManager = LinearLayoutManager(requireContext())

            val basePadding = a_2.u(16)
            val verticalPadding = a_2.u(8)

            recyclerList.apply {
                this.layoutManager = layoutManager
                setPadding(basePadding, verticalPadding, basePadding, verticalPadding)
                // This tells RecyclerView that adapter changes never change its own size, so it
                // can skip relayout of the list itself.
                setHasFixedSize(true)
                adapter = this@ArticleListFragment.adapter
            }

            // This uses the fragment's lifecycleScope rather than the view's, so collection stops
            // only when the fragment is destroyed. Each call launches one more collector.
            lifecycleScope.launch {
                viewModel.faqArticles.collect { collectedArticles ->
                    adapter.submitList(collectedArticles)
                }
            }
        }
    }
}
