/*
 * The friends screen shows one tab for each section type the view model picks, and changing tab
 * swaps which section's list flow feeds the single shared adapter. showSection cancels the
 * previous collector before it starts the next one, so only the selected section writes the
 * adapter's items. Scrolling to the end while the last row is the footer asks the selected section
 * for another page. Search text goes straight to the view model, which loads every shown section
 * again. Server toasts from the view model's events channel are collected for the view's lifetime
 * through collectActionsOnCreated.
 */
package app.downloads.actions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BindingAction
import app.insets.InsetsPaddingListener
import app.reader.branches.ColumnBinding
import app.ui.binding.DateCardBinding
import com.google.android.material.tabs.TabLayout
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import delegates.DelegateViewHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import O9.BannerInflaters
import O9.BannerItemDelegates
import O9.BannerItemTypePredicate
import O9.FriendClickListener
import O9.FriendsItem
import O9.FriendsItemInflaters
import O9.FriendsItemTypePredicate
import O9.FriendsLoadingDelegates
import O9.LabelDelegates
import O9.LabelInflaters
import O9.LabelItemTypePredicate
import O9.ProgressInflaters
import O9.ProgressItemTypePredicate
import ru.zenvavo.R
import ru.zenvavo.databinding.FragmentFriendsBinding
import ui.base.BaseFragment

/**
 * The friends screen (AppInitCaseCreator case 1, from the drawer and a profile): a tab for each
 * section of the "user" argument's friends ([CollectionViewModel]), searched by name, each row with
 * its confirm actions (FriendClickListener) and, on the received requests' tab, accepting or
 * declining them all (ActionClickListener 1 and 2).
 */
class SearchFragment : BaseFragment<FragmentFriendsBinding>() {

    val viewModel by viewModels<CollectionViewModel>()
    /**
     * Each delegate pairs an inflater set with a type predicate, so an item's class picks its row
     * layout. Only the friend row gets click listeners, through setUpFriendRow.
     */
    private val listAdapter = ListDelegationAdapter<List<Any>>(
        ColumnBinding(FriendsItemInflaters(), FriendsItemTypePredicate(), ::setUpFriendRow, ::inflaterOf),
        ColumnBinding(LabelInflaters(), LabelItemTypePredicate(), LabelDelegates(), ::inflaterOf),
        ColumnBinding(BannerInflaters(), BannerItemTypePredicate(), BannerItemDelegates(), ::inflaterOf),
        ColumnBinding(ProgressInflaters(), ProgressItemTypePredicate(), FriendsLoadingDelegates(), ::inflaterOf),
    )
    /**
     * Kept so showSection can cancel the old tab's collector; without this, two sections would
     * take turns overwriting the adapter's items.
     */
    private var sectionJob: Job? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentFriendsBinding.inflate(inflater, container, false)

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        applyInsets(binding.root, 7, InsetsPaddingListener(12, this))
        with(binding) {
            toolbar.setNavigationOnClickListener {
                // Back first closes an open search field, which also clears the query, and leaves
                // the screen only when the field is hidden.
                if (cardViewSearch.visibility == View.VISIBLE) toggleSearchMode(false) else navigateBack()
            }
            buttonSearch.setOnClickListener(ActionClickListener(this@SearchFragment, 0))
            buttonAcceptAll.setOnClickListener(ActionClickListener(this@SearchFragment, 1))
            buttonDeclineAll.setOnClickListener(ActionClickListener(this@SearchFragment, 2))
            // Tabs are added in sectionTypes order, so a tab's position indexes sectionTypes, and
            // showSection and the scroll listener rely on that. getValue throws for any type
            // outside 1..4.
            viewModel.sectionTypes.forEach { tabLayout.addTab(tabLayout.newTab().setText(TAB_TITLES.getValue(it))) }
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) = showSection(tab.position)
                override fun onTabUnselected(tab: TabLayout.Tab) = Unit
                override fun onTabReselected(tab: TabLayout.Tab) = Unit
            })
            recyclerView.adapter = listAdapter
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                    // The footer shows while another page can load; reaching it loads that page.
                    if (!view.canScrollVertically(1) && listAdapter.items?.lastOrNull() == FriendsItem.Footer) {
                        // The tab position maps to a type through sectionTypes; on another user's
                        // list, [1, 4], tab 1 is the type 4 section (friends in common).
                        viewModel.sections().getValue(viewModel.sectionTypes[tabLayout.selectedTabPosition]).startLoad(true)
                    }
                }
            })
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?) = false
                override fun onQueryTextChange(text: String?): Boolean {
                    viewModel.search(text)
                    return true
                }
            })
        }
        // The tab listener is registered after the tabs are added, so the first section's list is
        // attached here directly.
        showSection(0)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.collectActionsOnCreated(viewModel.events.receiveAsFlow(), this@SearchFragment)
        }
    }

    /** Opens the search field, or closes it and lists everyone again. */
    fun toggleSearchMode(enabled: Boolean) = with(binding) {
        cardViewSearch.visibility = if (enabled) View.VISIBLE else View.GONE
        buttonSearch.visibility = if (enabled) View.GONE else View.VISIBLE
        // setQuery with submit true also fires onQueryTextChange with "", which the view model
        // turns into a null query, so every shown section loads the full list again.
        if (enabled) searchView.requestFocus() else searchView.setQuery("", true)
    }

    private fun showSection(position: Int) {
        val type = viewModel.sectionTypes[position]
        // The accept-all and decline-all bar shows only on the received-requests tab, type 2.
        binding.layoutRequests.visibility = if (type == 2) View.VISIBLE else View.GONE
        sectionJob?.cancel()
        sectionJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.sections().getValue(type).listState.collect {
                // Each emission replaces the whole list and redraws it all, with no diffing.
                listAdapter.items = it
                listAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun setUpFriendRow(holder: DelegateViewHolder) {
        // BindingAction kind 7 fills the row from its item. The listeners take the holder rather
        // than an item, so they are set once here, when the holder is set up.
        holder.bind(BindingAction(holder, 7))
        val row = holder.binding as DateCardBinding
        row.root.setOnClickListener(FriendClickListener.Companion.UserClickListener(this, holder))
        row.buttonDelete.setOnClickListener(FriendClickListener.Companion.DeleteClickListener(this, holder))
        row.buttonAccept.setOnClickListener(FriendClickListener.Companion.SendRequestClickListener(this, holder))
    }

    private fun inflaterOf(parent: ViewGroup): LayoutInflater = LayoutInflater.from(parent.context)

    /**
     * The map keys are the section types used in sectionTypes.
     */
    companion object {
        /** Each section type's tab title. */
        private val TAB_TITLES = mapOf(
            1 to R.string.menu_friends,
            2 to R.string.friends_tab_received,
            3 to R.string.friends_tab_sent,
            4 to R.string.friends_tab_mutual,
        )
    }
}
