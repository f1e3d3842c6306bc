/*
 * Hosts the user-collections screen: a toolbar with title, sort and search controls above a
 * ViewPager2 of UserCollectionsFragment tabs. Tab 0 is shown for any profile, and a second tab is
 * added only when the viewed user is the signed-in one. onViewInflated builds all views and
 * listeners in one pass and must run before setSearchMode or onBackPressed, which rely on
 * searchBadgeDrawable and buttonSort. Sort choices come back from the bottom sheet through
 * onControlsSheetResult and are written to the shared CollectionsViewModel.sortState, while events
 * passed to onEvent are forwarded to the second tab. Search mode swaps the title and sort button
 * for a search card, and a badge on the search button marks a query that is still in effect.
 */
package collections.ui

import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import app.ban.DispatchLambda
import app.collection.CollectionCreateParams
import screen.ValueListener as CommentFormRequest
import app.core.CollectionLinkParams as SourceRef
import app.insets.DispatchingClickListener as BindingClickListener
import app.insets.InsetsPaddingListener
import app.insets.LiveDataObserver
import app.folders.FocusListener
import app.helpers.ThemeColors
import app.navigation.router
import app.pages.EventListener
import app.runtime.HtmlCleaner as DomSerializer
import app.ui.binding.SearchTabsBinding
import app.ui.actions2.ControlsSheetListener
import app.ui.tabs.TabTitleStrategy as CaseDispatcher
import app.pager.PageAdapter
import collections.ui2.ItemActionListener
import collections.ui2.SortOrder
import com.github.terrakok.cicerone.Router as O1_2
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.tabs.TabLayoutMediator
import ru.zenvavo.R
import ru.zenvavo.client.model.collection.Collection
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.ui.preview.person.Person
import ru.zenvavo.ui.widgets.LibSearchView
import ui.base.BaseFragment

class CollectionsTabsFragment : BaseFragment<SearchTabsBinding>(), EventListener, ItemActionListener, ControlsSheetListener {
    /**
     * Created and styled in onViewInflated; it is attached to the search button only while a query
     * is kept after leaving search mode.
     */
    lateinit var searchBadgeDrawable: BadgeDrawable
    /**
     * Built in code in onViewInflated rather than taken from the binding; setSearchMode hides and
     * shows it.
     */
    lateinit var buttonSort: MaterialButton
    /**
     * Holds tab 0 always and tab 1 only for the own profile, so index 1 may have no fragment.
     */
    lateinit var pageAdapter: PageAdapter
    /**
     * UserCollectionsFragment gets this same instance by naming its parent fragment as the
     * view-model owner.
     */
    val viewModel: CollectionsViewModel by viewModels()

    override fun onStatusChanged(status: Int) {

    }

    override fun onRangeChanged(title: Int, message: Int) {

    }

    /**
     * The navigation key is built from the id, e.g. id 42 gives collection_42.
     */
    override fun onCollectionLoaded(collection: Collection) {
        val navigator: O1_2 = router()
        val req = CommentFormRequest("collection_${collection.id}", SourceRef(collection.id, collection.description, null), false)
        navigator.navigateTo(req)
    }

    override fun onQueryChanged(query: String?) {

    }

    /**
     * A non-empty query is cleared first and back is consumed; only an empty query lets back leave
     * the screen. Both paths return true, so back is never passed on from here.
     */
    override fun onBackPressed(): Boolean {
        val query: CharSequence = binding!!.searchView.query
        if (query.length > 0) {
            binding!!.searchView.setQuery("", true)
            BadgeUtils.detachBadgeDrawable(searchBadgeDrawable, binding!!.secondaryButton)
            // Search mode is left only if the search card is still open; otherwise the toolbar is
            // already in its normal state.
            if (binding!!.cardView.visibility == View.VISIBLE) {
                setSearchMode(false)
            }
            return true
        }
        navigateBack()
        return true
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): SearchTabsBinding = SearchTabsBinding.inflate(inflater, container)

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        applyInsets(binding!!.root, 7, InsetsPaddingListener(5, this))
        val views: SearchTabsBinding = binding!!
        // For another user the title is the user_lists string followed by the username in
        // guillemets.
        val title: String = if (viewModel.isOwnProfile) {
            getString(R.string.my_lists)
        } else {
            getString(R.string.user_lists) + " «" + viewModel.user.username + "»"
        }
        views.titleText.text = title
        // The badge is only configured here; setSearchMode decides when it is attached.
        searchBadgeDrawable = BadgeDrawable.create(requireContext())
        searchBadgeDrawable.setHorizontalOffset(a_2.u(9))
        searchBadgeDrawable.setVerticalOffset(a_2.u(16))
        searchBadgeDrawable.setBackgroundColor(ThemeColors.resolveColor(requireContext(), 2130969727))
        // The tab strip and its divider are only useful when the second tab exists, so both follow
        // isOwnProfile.
        views.tabLayout.visibility = if (viewModel.isOwnProfile) View.VISIBLE else View.GONE
        views.divider.visibility = if (viewModel.isOwnProfile) View.VISIBLE else View.GONE
        // The sort button is created in code and styled by hand: no insets or minimum width, a
        // transparent background and ripple, a thin stroke and rounded corners.
        val button: MaterialButton = MaterialButton(requireContext(), null)
        button.layoutParams = LinearLayout.LayoutParams(-2, a_2.u(32))
        button.minWidth = 0
        button.insetTop = 0
        button.insetBottom = 0
        button.text = getString(R.string.action_sort)
        button.typeface = ResourcesCompat.getFont(requireContext(), R.font.gt_super_medium)
        button.shapeAppearanceModel = ShapeAppearanceModel.Builder().setAllCornerSizes(a_2.s(17.0f)).build()
        button.letterSpacing = 0.0f
        button.isAllCaps = false
        button.strokeColor = ColorStateList.valueOf(ThemeColors.resolveColor(requireContext(), 2130969066))
        button.strokeWidth = a_2.u(1)
        button.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_sort)
        button.iconSize = a_2.u(15)
        button.iconPadding = a_2.u(10)
        button.backgroundTintList = ColorStateList.valueOf(0)
        button.rippleColor = ColorStateList.valueOf(0)
        button.stateListAnimator = null
        a_2.a(button, 0.97f, 0.0f, false, 6)
        // ToolbarClickListener index 0 opens the sort sheet; index 1, set on the search button
        // below, enters search mode.
        button.setOnClickListener(ToolbarClickListener(this, 0))
        buttonSort = button
        val contentLayout: ViewGroup = views.contentLayout
        // The button is inserted before the last two existing children, e.g. with five children it
        // lands at index 3.
        contentLayout.addView(button, contentLayout.childCount - 2)
        views.primaryButton.setOnClickListener(BindingClickListener(views, 8, this))
        views.secondaryButton.setOnClickListener(ToolbarClickListener(this, 1))
        val queryListener = DomSerializer(this, 3, views)
        val searchView: LibSearchView = views.searchView
        searchView.setOnQueryTextListener(queryListener)
        searchView.setOnQueryTextFocusChangeListener(FocusListener(1, this))
        // Each tab is a UserCollectionsFragment whose tabId argument matches the PageQuery ids 0
        // and 1 built in CollectionsViewModel.
        pageAdapter = PageAdapter(0, this)
        val args = Bundle()
        args.putInt("tabId", 0)
        pageAdapter.addFragment(0, UserCollectionsFragment().also {
            it.arguments = args
        })
        if (viewModel.isOwnProfile) {
            val args2 = Bundle()
            args2.putInt("tabId", 1)
            pageAdapter.addFragment(1, UserCollectionsFragment().also {
                it.arguments = args2
            })
        }
        val viewPager: ViewPager2 = views.viewPager
        viewPager.adapter = pageAdapter
        // Setting the offscreen limit to the tab count keeps every tab's page loaded, so the
        // hidden tab still holds its list.
        viewPager.offscreenPageLimit = pageAdapter.fragments.size
        if (viewModel.isOwnProfile) {
            // The mediator is attached only when the tab strip is visible, since a single page
            // needs no tabs.
            TabLayoutMediator(views.tabLayout, viewPager, CaseDispatcher(views, 3, this)).attach()
        }
        // Search query changes are observed only for the lifetime of this view.
        viewModel.searchQuery.observe(viewLifecycleOwner, LiveDataObserver(9, DispatchLambda(7, this)))
    }

    override fun onRefresh() {}

    override fun add(id: Int) {}

    override fun onMediaSelected(media: Media) {}

    override fun onPersonSelected(person: Person) {}

    override fun onDataEmpty() {}

    /**
     * The result is dropped unless index is non-null and value is an Int. value is then used as
     * the SortOrder ordinal, e.g. value 1 selects the second sort order.
     */
    override fun onControlsSheetResult(tagType: String?, index: Int?, value: Any?) {
        onItemSelected(index ?: return, value as? Int ?: return, tagType)
    }

    /**
     * Only index is used: an ordinal outside SortOrder's range is ignored, and any other becomes
     * the new sort state, which UserCollectionsFragment observes.
     */
    fun onItemSelected(id: Int, index: Int, value: String?) {
        SortOrder.values().getOrNull(index)?.let { viewModel.sortState.value = it }
    }

    override fun onResultReceived(tabId: Int, value: String?) {}

    /**
     * Events go only to tab 1, which exists only on the own profile, so events are dropped for
     * other profiles.
     */
    override fun onEvent(id: Int, any: Any) {
        if (viewModel.isOwnProfile) {
            val fragment = pageAdapter.getFragmentAt(1)
            if (fragment != null && fragment is EventListener) {
                fragment.onEvent(id, any)
            }
        }
    }

    override fun onEvent(any: Any) {}

    /**
     * Opens the create-collection screen with null fields and -1 as the second argument.
     */
    override fun onRetry() {
        val navigator: O1_2 = router()
        val args = CollectionCreateParams(null, -1, null)
        navigator.navigateTo(CommentFormRequest("collection_create_null", args, false))
    }

    override fun onStateSaved(id: Int, any: Parcelable) {}

    override fun onClear() {}

    /**
     * true enters search mode and false leaves it. Entering hides the title, search and sort
     * buttons, shows the back button with a start arrow and focuses the search field; leaving
     * restores the normal toolbar.
     */
    fun setSearchMode(query: Boolean) {
        val views: SearchTabsBinding = binding!!
        val searchView: LibSearchView = views.searchView
        val textViewTitle: View = views.titleText
        val cardViewSearch: View = views.cardView
        val buttonBack: MaterialButton = views.primaryButton
        val buttonSearch: View = views.secondaryButton
        cardViewSearch.visibility = if (query) View.VISIBLE else View.GONE
        if (query) {
            buttonSearch.visibility = View.GONE
            buttonBack.visibility = View.VISIBLE
            textViewTitle.visibility = View.GONE
            // Any running animation on the sort button is cleared before its visibility changes.
            buttonSort.clearAnimation()
            buttonSort.visibility = View.GONE
            buttonBack.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_start)
            searchView.requestFocus()
            return
        }
        buttonSearch.visibility = View.VISIBLE
        textViewTitle.visibility = View.VISIBLE
        buttonSort.clearAnimation()
        buttonSort.visibility = View.VISIBLE
        buttonBack.icon = ContextCompat.getDrawable(requireContext(), R.drawable.action_arrow_left)
        // After leaving search mode, the badge marks a query still in effect. For example, typing
        // "cat" and then closing search keeps the badge until the query is emptied.
        if (searchView.query.length > 0) {
            BadgeUtils.attachBadgeDrawable(searchBadgeDrawable, buttonSearch)
        } else {
            BadgeUtils.detachBadgeDrawable(searchBadgeDrawable, buttonSearch)
        }
    }
}
