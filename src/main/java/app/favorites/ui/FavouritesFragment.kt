/*
 * Builds the favourites screen: a title bar with a search field, and tabs over a view pager
 * holding one FavouritesPageFragment per view model tab, in tab order. The view model is owned
 * here, and the pages read the same instance, so each tab's item LiveData is shared between this
 * fragment and its page. onViewInflated does all wiring, and the lateinit badge and page adapter
 * exist only after it runs. Events from the view model's channel are collected with this fragment
 * passed as the EventListener. Type 1 appends an item to a tab and type 3 removes one. Back clears
 * an active query before leaving.
 */
package app.favorites.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.folders.FocusListener
import app.helpers.ThemeColors
import app.insets.DispatchingClickListener
import app.insets.InsetsPaddingListener
import app.insets.LiveDataObserver
import app.navigation.router
import app.pager.PageAdapter
import app.pages.EventListener
import app.runtime.HtmlCleaner
import app.ui.binding.SearchTabsBinding
import app.ui.dispatch.CaseDispatcher
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import ru.zenvavo.ui.preview.person.ExtendedPerson
import app.list.items.FavoriteItem
import screen.ValueListener
import ui.base.BaseFragment

class FavouritesFragment : BaseFragment<SearchTabsBinding>(), EventListener {

    // The view model is scoped to this fragment itself
    val viewModel: FavoritesViewModel by viewModels()

    /**
     * Created in onViewInflated. setSearchMode and onBackPressed read it, so calling them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var searchBadgeDrawable: BadgeDrawable
    lateinit var pageAdapter: PageAdapter

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): SearchTabsBinding {
        return SearchTabsBinding.inflate(inflater, container)
    }

    override fun onViewInflated(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        applyInsets(binding.root, 7, InsetsPaddingListener(9, this))
        binding.titleText.text = getString(2131952280)
        
        searchBadgeDrawable = BadgeDrawable.create(requireContext()).apply {
            horizontalOffset = android.support.v4.media.session.a_2.u(9)
            verticalOffset = android.support.v4.media.session.a_2.u(16)
            backgroundColor = ThemeColors.resolveColor(requireContext(), 2130969727)
        }

        val tabsContainer = binding.tabLayout
        // The params are written back through the setter so the view lays out again with the new
        // height. Changing the height field alone would not request a layout.
        tabsContainer.layoutParams = tabsContainer.layoutParams.apply {
            height = android.support.v4.media.session.a_2.u(44)
        }

        binding.primaryButton.setOnClickListener(DispatchingClickListener(binding, 10, this))
        binding.secondaryButton.setOnClickListener(ArticleActionListener(this, 0))
        
        binding.searchView.setOnQueryTextListener(HtmlCleaner(this, 4, binding))
        binding.searchView.setOnQueryTextFocusChangeListener(FocusListener(3, this))

        // Pages are added in the order of viewModel.tabs, which the tab titles below depend on,
        // since they index tabs by pager position.
        pageAdapter = PageAdapter(0, this).apply {
            for (tab in viewModel.tabs) {
                val tabId = tab.pageIndex
                // The "people" and "character" sources get one dimension and every other source
                // the other. getDimension returns pixels as a float, and toInt truncates it, so
                // 120.75 becomes 120.
                val width = resources.getDimension(
                    if (tab.sourceId == "people" || tab.sourceId == "character") 2131165271 else 2131165861
                ).toInt()
                
                val args = Bundle().apply {
                    putInt("tabId", tabId)
                    putInt("itemWidth", width)
                }
                // The page reads tabId and itemWidth from these arguments, and itemWidth arrives
                // through FavouritesFactory source 1.
                addPage(tabId, FavouritesPageFragment().apply { arguments = args })
            }
        }
        
        binding.viewPager.adapter = pageAdapter
        // A limit equal to the page count keeps every tab's page alive, whichever tab is shown.
        binding.viewPager.offscreenPageLimit = pageAdapter.pages.size
        
        // A tab whose categoryId is null keeps no text.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            viewModel.tabs[position].categoryId?.let { tab.text = getString(it) }
        }.attach()
        
        viewModel.searchQuery.observe(viewLifecycleOwner, LiveDataObserver(12, DelegateBindingFunction(this, 0)))
        
        // receiveAsFlow hands each event to one collector only, and collection runs in the view
        // lifecycle's scope, so it is cancelled when the view is destroyed.
        val eventFlow = viewModel.eventChannel.receiveAsFlow()
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            collectWhenCreated(lifecycleOwner, eventFlow, this@FavouritesFragment)
        }
    }

    /**
     * The navigation key joins the person's model and slug, so model X with slug Y gives
     * "person_X_Y".
     */
    fun addPersonShortcut(person: ExtendedPerson) {
        router().navigateTo(
            ValueListener(
                "person_${person.model}_${person.slugUrl}",
                CaseDispatcher(person, 19, null),
                false
            )
        )
    }

    /**
     * The dialog text has the title formatted into it, and id and sourceType travel in the
     * DeferredActionFunction along with this fragment.
     */
    fun showRemoveDialog(sourceType: String, title: String, id: Long) {
        com.bumptech.glide.d_2.c0(
            requireActivity(),
            getString(2131951922, title),
            2131951886,
            0,
            null,
            DeferredActionFunction(this, id, sourceType),
            28
        )
    }

    /**
     * Leaving search mode swaps the back button's icon but does not hide the button.
     */
    fun setSearchMode(isSearchMode: Boolean) {
        val searchView = binding.searchView
        val textViewTitle = binding.titleText
        val cardViewSearch = binding.cardView
        val buttonBack = binding.primaryButton
        val buttonSearch = binding.secondaryButton

        if (isSearchMode) {
            cardViewSearch.visibility = View.VISIBLE
            buttonSearch.visibility = View.GONE
            buttonBack.visibility = View.VISIBLE
            textViewTitle.visibility = View.GONE
            buttonBack.icon = ContextCompat.getDrawable(requireContext(), 2131231150)
            searchView.requestFocus()
        } else {
            cardViewSearch.visibility = View.GONE
            buttonSearch.visibility = View.VISIBLE
            textViewTitle.visibility = View.VISIBLE
            buttonBack.icon = ContextCompat.getDrawable(requireContext(), 2131231077)
            
            // A badge on the search button marks an active query while the search field is hidden
            if (searchView.query.isNotEmpty()) {
                BadgeUtils.attachBadgeDrawable(searchBadgeDrawable, buttonSearch)
            } else {
                BadgeUtils.detachBadgeDrawable(searchBadgeDrawable, buttonSearch)
            }
        }
    }

    override fun onEvent(data: Any) {
        checkNotNull(data)
    }

    // Type 1 adds the item to the tab of the given source, type 3 removes it
    override fun onEvent(type: Int, any: Any) {
        // A payload that is not a Pair is ignored, and so is a source with no matching tab below.
        val pair = any as? Pair<*, *> ?: return
        val first = pair.first
        val second = pair.second

        when (type) {
            1 -> {
                val viewModel = viewModel
                val element = second as FavoriteItem
                val sourceId = first as String
                val tab = viewModel.tabs.firstOrNull { it.sourceId == sourceId } ?: return
                
                // A new list is built instead of changing the current value in place. A null value
                // yields a list holding only the new element.
                val items = ArrayList<Any>()
                tab.items.value?.let { items.addAll(it) }
                items.add(element)
                
                // The paging state is reset alongside the append: the page count starts again and
                // the tab may load more.
                tab.errorState.value = Pair(false, false)
                tab.refreshCount = 1
                tab.hasResults.value = true
                // Items are set last, so anything observing them already sees the reset error and
                // result state.
                tab.items.value = items
            }
            3 -> {
                val viewModel = viewModel
                val element = second as FavoriteItem
                val sourceId = first as String
                val tab = viewModel.tabs.firstOrNull { it.sourceId == sourceId } ?: return
                
                tab.items.value?.let { currentItems ->
                    val index = currentItems.indexOfFirst { (it as FavoriteItem).id == element.id }
                    if (index != -1) {
                        tab.removeItem(index)
                    }
                }
            }
        }
    }

    /**
     * While a query is set, back clears it and its badge and consumes the press, so a second press
     * leaves the screen. This method always returns true.
     */
    override fun onBackPressed(): Boolean {
        if (binding.searchView.query.isNotEmpty()) {
            // Clearing the text also reaches the query listener set in onViewInflated.
            binding.searchView.setQuery("", true)
            BadgeUtils.detachBadgeDrawable(searchBadgeDrawable, binding.secondaryButton)
            // If the query was set while the field was hidden, only the badge is removed and the
            // mode stays as it is.
            if (binding.cardView.visibility == View.VISIBLE) {
                setSearchMode(false)
            }
            return true
        }
        navigateBack()
        return true
    }
}
