/*
 * Shows a vertical list of categories from a view model owned by the parent fragment. It starts a
 * load only when nothing is held yet, then redraws the whole list each time the categories change.
 */
package app.ixlaria

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.RecyclerListBinding
import app.ui.feed.FeedItem
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.base.BaseFragment
import ui.base.BaseViewModel

/** The FAQ's first screen inside FaqFragment: the root categories; a tap opens one there. */
class FaqMainFragment : BaseFragment<RecyclerListBinding>() {

    /**
     * Scoping to the parent fragment keeps loaded categories across this fragment's view being
     * recreated.
     */
    private val viewModel by viewModels<IxlaRiaViewModel>(ownerProducer = { requireParentFragment() })

    private val adapter by lazy {
        // Lazy, so the parent is looked up on first use in onViewInflated; the cast throws unless
        // the parent is a FaqFragment.
        ListDelegationAdapter<List<FeedItem>>(FaqBinder(requireParentFragment() as FaqFragment).categoryDelegate())
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        RecyclerListBinding.inflate(inflater, container)

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        binding.recyclerList.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerList.adapter = adapter
        // Only null triggers a load; an already loaded empty list does not.
        if (viewModel.categories.value == null) {
            BaseViewModel.launchWithLoadingState(viewModel, Dispatchers.IO) { viewModel.loadCategories() }
        }
        // This collection ends with the view's lifecycle, and a null value shows as an empty list.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.categories.collect {
                adapter.items = it ?: emptyList()
                adapter.notifyDataSetChanged()
            }
        }
    }
}
