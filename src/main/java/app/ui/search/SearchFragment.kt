/*
 * Runs the search screen, with a toolbar, a query field, optional kind tabs and a result list
 * driven by SearchViewModel. Each change to the query text goes through search. That method resets
 * paging and then does one of three things: it shows the history for an empty query on the first
 * tab, it clears the results, or it asks the view model to search. A submitted query is searched
 * at once. Typed text is searched after a yield, so the next keystroke can cancel it. Results come
 * in through resultsFlow and go into the adapter. Back presses and resumes send the current query
 * back through the router.
 */
package app.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.helpers.resolveColor
import app.insets.InsetsPaddingListener
import com.github.terrakok.cicerone.androidx.FragmentScreen
import app.navigation.router
import app.recycler.CommentsScreen
import ui.base.BranchActionListener
import app.ui.binding.SearchBinding
import app.ui.search.adapter.RecyclerViewAdapter
import app.listing.TabListener
import np.NPFog
import ru.zenvavo.ui.widgets.LibSearchView
import ui.base.BaseFragment
import ui.base.BaseViewModel.Companion.launchWithLoadingState

class SearchFragment : BaseFragment<SearchBinding>(), CommentsScreen, BranchActionListener {

    val viewModel: SearchViewModel by viewModels()
    private val adapter by lazy { RecyclerViewAdapter(this) }
    /**
     * This is assigned in onViewCreated, and search calls reset on it. A search that runs before
     * the view is created would therefore throw.
     */
    lateinit var endlessListener: SearchScrollListener

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        applyInsets(view, 7, InsetsPaddingListener(24, this))
        binding.apply {
            toolbar.apply {
                setNavigationIcon(2131231077)
                setNavigationIconTint(requireContext().resolveColor(2130969959))
                setNavigationOnClickListener { router().exit() }
            }
            // The first tab's hint is the default. It is replaced below when the view model is
            // fixed to one type.
            val hint = getString(viewModel.tabs[0].hint)
            searchView.apply {
                queryHint = hint
                setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String): Boolean {
                        this@SearchFragment.search(query, true)
                        return true
                    }

                    override fun onQueryTextChange(newText: String): Boolean {
                        this@SearchFragment.search(newText, false)
                        return true
                    }
                })
                setOnQueryTextFocusChangeListener { _, _ -> }
            }
            // Tabs are added only when no type is fixed. With a fixed type the layout is hidden
            // and holds no tabs, so selectedTabPosition is -1, and an empty query in search then
            // clears the results instead of showing the history.
            if (viewModel.type == null) {
                viewModel.tabs.forEach {
                    tabLayout.addTab(tabLayout.newTab().apply {
                        text = getString(it.label)
                    })
                }
            }
            tabLayout.isVisible = viewModel.type == null
            if (viewModel.type != null) {
                // If no tab matches the fixed type, the default hint is kept.
                viewModel.tabs.firstOrNull { it.type == viewModel.type }?.let {
                    searchView.queryHint = getString(it.hint)
                }
            }
            tabLayout.addOnTabSelectedListener(TabListener(this@SearchFragment, binding, 1))
            recycler.apply {
                layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                itemAnimator = null
                adapter = this@SearchFragment.adapter
                // The scroll listener shares the list's binding and layout manager.
                endlessListener = SearchScrollListener(this@SearchFragment, binding, layoutManager)
                addOnScrollListener(endlessListener)
            }
        }
        viewModel.loadingState.observe(viewLifecycleOwner, ::setLoading)
        val owner = viewLifecycleOwner
        val results = viewModel.resultsFlow
        owner.lifecycleScope.launch {
            // Collection stops when the view falls below STARTED and starts again when it returns,
            // so the adapter's items are written only while the screen is started.
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                results.collect { adapter.items = it }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // The query and the built filter are sent back as a result only in mode 2 with a query. In
        // every case the screen exits and the press counts as handled.
        if (viewModel.mode == 2 && viewModel.query != null) {
            router().sendResult(viewModel.query!!, viewModel.buildFilter())
        }
        router().exit()
        return true
    }

    /**
     * The required children are checked in order, and id always holds the id being checked. When a
     * lookup fails, the exception therefore names the missing view's resource. The first two views
     * are only checked for presence and are not kept in the binding.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): SearchBinding {
        val view = inflater.inflate(NPFog.d(2071641603), container, false)
        var id = 2131361890
        if (ViewBindings.findChildViewById<AppBarLayout>(view, id) != null) {
            id = 2131362272
            if (ViewBindings.findChildViewById<FrameLayout>(view, id) != null) {
                id = 2131362692
                val recycler = ViewBindings.findChildViewById<RecyclerView>(view, id)
                if (recycler != null) {
                    id = 2131362723
                    val searchView = ViewBindings.findChildViewById<LibSearchView>(view, id)
                    if (searchView != null) {
                        id = 2131362816
                        val tabLayout = ViewBindings.findChildViewById<TabLayout>(view, id)
                        if (tabLayout != null) {
                            id = 2131363010
                            val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(view, id)
                            if (toolbar != null) {
                                return SearchBinding(view as CoordinatorLayout, recycler, searchView, tabLayout, toolbar)
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        binding.searchView.requestFocus()
    }

    override fun onResume() {
        super.onResume()
        if (viewModel.query != null) {
            // Every resume that has a query sends it again, with Unit as the result.
            router().sendResult(viewModel.query!!, Unit)
        }
    }

    /** The screen's layout has no progress view: a search that is loading shows nothing more. */
    private fun setLoading(loading: Boolean) {
    }

    fun setItemSelected(i: Int, selected: Boolean) {
        // This sets the loaded flag of section i and then pushes the whole list back through
        // updateSections. If sectionsFlow holds null, nothing changes.
        viewModel.sectionsFlow.value?.get(i)?.loaded = selected
        viewModel.sectionsFlow.value?.let { viewModel.updateSections(it) }
    }

    override fun applyScreenTransition(screen: FragmentScreen, transaction: FragmentTransaction) {
        with(transaction) {
            // The screen key is split on underscores. The second set of animations is used only
            // when the second part is the text "null". A key with no underscore gives a null part,
            // which differs from "null", so it gets the first set.
            if (screen.screenKey.split("_").getOrNull(1) != "null") {
                setCustomAnimations(
                    2130772052, 2130772054,
                    2130772049, 2130772057,
                )
            } else {
                setCustomAnimations(
                    2130837539, 2130837541,
                    2130837540, 2130837542,
                )
            }
        }
    }

    fun search(query: String, immediate: Boolean) {
        with(viewModel) {
            // Every query change starts again at page 1 and resets the scroll listener first, so a
            // new query never continues the pages of the previous one.
            page = 1
            endlessListener.reset()
            // An empty query cancels any pending search. The first tab then reloads the history,
            // and any other position clears the results.
            if (query.isEmpty()) {
                searchJob?.cancel()
                if (binding.tabLayout.selectedTabPosition == 0) {
                    refreshHistory(true)
                } else {
                    setResults(null)
                }
                return
            }
            val position = binding.tabLayout.selectedTabPosition
            // A submitted query starts straight away without cancelling searchJob. Typed text
            // cancels the previous job and launches one that yields first, so a keystroke that
            // comes before the yield resumes replaces the earlier search.
            if (immediate) startSearch(query, position, false)
            else {
                searchJob?.cancel()
                searchJob = launchWithLoadingState(this, Dispatchers.Main) {
                    delayedSearch(query, position)
                }
            }
        }
    }

    fun onFragmentVisibilityChanged(visible: Boolean) {
        if (!visible && viewModel.mode == -1) {
            viewModel
        }
    }
}
