/*
 * Shows a searchable, sortable, paged grid of users under three tabs, with its state kept in
 * UserListViewModel. onViewInflated builds each view: it creates the sort button and search badge,
 * wires the tabs, grid, pull-to-refresh, search and back controls, and then observes the
 * ViewModel's loading state, row stream, query and sort values. The sort sheet's pick reaches the
 * ViewModel through onControlsSheetResult and onControlSelected, and showUser opens a profile
 * screen. refreshList resets the scroll listener before the ViewModel so that paging starts over
 * on both sides. setSearchMode and onBackPressed share the search bar's visibility and the badge
 * that marks a query kept while the bar is closed.
 */
package app.listing

import com.github.terrakok.cicerone.androidx.FragmentScreen
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import app.recycler.ItemActionListener
import app.filter.SortOrder
import app.insets.InsetsPaddingListener
import app.fragment.UserFragmentFactory
import androidx.appcompat.content.res.AppCompatResources
import app.navigation.router
import app.recycler.RecyclerUtils
import app.runtime.HtmlCleaner
import com.google.android.material.badge.BadgeDrawable
import app.helpers.resolveColor
import app.ui.actions2.ControlsSheetListener
import app.text.links.HeaderSpanSizeLookup
import app.ban.LoadMoreScrollListener
import app.ui.binding.FragmentBinding
import app.folders.FocusListener
import app.ui.delegates.ContentDelegateSet
import app.ui.delegates.FavouriteBinder
import app.errors.LibraryView
import kotlinx.coroutines.launch
import ru.zenvavo.R
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.ui.preview.person.ExtendedPerson
import ui.base.BaseFragment

class UserListFragment : BaseFragment<FragmentBinding>(), LibraryView, ItemActionListener, ControlsSheetListener {

    /**
     * Scoped to this fragment, so the tab, sort choices and query outlive each recreated view for
     * as long as the fragment lives.
     */
    val viewModel by viewModels<UserListViewModel>()

    override fun openDownloads() {}

    /**
     * Reloads from the first page, the same path that pull-to-refresh takes.
     */
    fun onRetry() {
        refreshList()
    }

    /**
     * Created in code in onViewInflated, so setSearchMode must not run before the view has been
     * inflated.
     */
    lateinit var buttonSort: com.google.android.material.button.MaterialButton
    /**
     * Null until the grid is set up; in that case the safe call in refreshList skips the reset.
     */
    private var scrollListener: LoadMoreScrollListener? = null
    /**
     * Remade with each view; onBackPressed and setSearchMode attach it to or detach it from
     * buttonSearch.
     */
    private lateinit var searchBadgeDrawable: BadgeDrawable
    /**
     * Built on first use and kept for the fragment's lifetime, so each new view reuses the same
     * adapter.
     */
    val listAdapter by lazy { ComponentProvider(this, 0)() as ContentDelegateSet }
    // Made for each view of the list, and dropped with that view.
    private var spanSizeLookupOfView: HeaderSpanSizeLookup? = null
    /**
     * Builds and caches the lookup on the first read after a view is created.
     */
    private val spanSizeLookup: HeaderSpanSizeLookup
        get() = spanSizeLookupOfView ?: (ComponentProvider(this, 1)() as HeaderSpanSizeLookup).also { spanSizeLookupOfView = it }

    override fun showMessage(message: String?) {}

    override fun showUser(user: LibUser) {
        // The screen key carries the user id, and clearContainer = false keeps this list under the
        // profile screen.
        router().navigateTo(FragmentScreen(key = "profile_${user.id}", clearContainer = false, fragmentCreator = UserFragmentFactory(user, 2)))
    }

    override fun showPerson(person: ExtendedPerson?) {}

    override fun showTeam(team: Team?) {}

    override fun showMedia(media: Media, position: Int?) {}

    override fun showPersonDialog(person: ExtendedPerson?, loading: MutableLiveData<*>?, view: FavouriteBinder?) {}

    // the sort sheet's pick: section 0 is the sort field, 1 the sort order; the value is the picked position
    override fun onControlsSheetResult(tagType: String?, index: Int?, value: Any?) {
        // A null index, or a value that is not an Int, ends the call without any change.
        onControlSelected(index ?: return, value as? Int ?: return, tagType)
    }

    // type 0 picks the sort field, type 1 the sort order
    fun onControlSelected(type: Int, position: Int, key: String?) {
        when (type) {
            // getOrNull drops a position past the last field, so an out-of-range pick changes
            // nothing; a set value reaches the sortField observer in onViewInflated.
            0 -> SortField.values().getOrNull(position)?.let { viewModel.sortField.setValue(it) }
            1 -> viewModel.sortOrder.setValue(SortOrder.values()[position])
        }
    }

    override fun onBackPressed(): Boolean {
        // With a query typed, back clears it (setQuery with true also submits the empty query),
        // removes the badge and closes an open bar; only an empty query lets back fall through to
        // super. Returning true marks the press as handled in both cases.
        binding!!.apply {
            val text = searchView.query.toString()
            if (text.isNotEmpty()) {
                searchView.setQuery("", true)
                com.google.android.material.badge.BadgeUtils.detachBadgeDrawable(searchBadgeDrawable, buttonSearch)
                if (cardViewSearch.visibility == View.VISIBLE)
                    setSearchMode(false)
            } else
                super.onBackPressed()
        }
        return true
    }

    /**
     * attachToParent is false, so the fragment framework adds the root to its container.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentBinding.inflate(inflater, container, false)

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        with(binding!!) {
            applyInsets(root, 7, InsetsPaddingListener(4, this@UserListFragment))

            // A new badge is made for each view; its colour comes from the theme attribute
            // textBlack.
            searchBadgeDrawable = BadgeDrawable.create(requireContext())
            searchBadgeDrawable.horizontalOffset = android.support.v4.media.session.a_2.u(9)
            searchBadgeDrawable.verticalOffset = android.support.v4.media.session.a_2.u(16)
            searchBadgeDrawable.backgroundColor = requireContext().resolveColor(R.attr.textBlack)
            viewTab.visibility = View.GONE

            // Built in code rather than inflated; a click opens the sort choices through
            // SortButtonListener.
            buttonSort = MaterialButton(requireContext(), null).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.support.v4.media.session.a_2.u(32)
                )
                minWidth = 0
                insetTop = 0
                insetBottom = 0
                text = getString(R.string.main_sort)
                typeface = ResourcesCompat.getFont(requireContext(), R.font.quattrocento_sans_bold)
                letterSpacing = 0f
                shapeAppearanceModel = com.google.android.material.shape.ShapeAppearanceModel.Builder().apply {
                    setAllCornerSizes(android.support.v4.media.session.a_2.s(17f))
                }.build()
                isAllCaps = false
                icon = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_sort_filter)
                iconSize = android.support.v4.media.session.a_2.u(15)
                iconPadding = android.support.v4.media.session.a_2.u(8)
                backgroundTintList = ColorStateList.valueOf(
                    requireContext().resolveColor(R.attr.textButton)
                )
                // A transparent ripple and no state list animator remove both the press ripple and
                // the press elevation.
                rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
                stateListAnimator = null
                setPadding(
                    android.support.v4.media.session.a_2.u(14),
                    paddingTop,
                    android.support.v4.media.session.a_2.u(14),
                    paddingBottom
                )
                android.support.v4.media.session.a_2.a(this, 0.97f, 0f, false, 6)
                setOnClickListener(SortButtonListener(this@UserListFragment, 0))
            }.also {
                // Inserted before the last two children of layoutActions, so with four children it
                // lands at index 2; layoutActions needs at least two children, or the index is
                // negative.
                layoutActions.addView(it, layoutActions.childCount - 2)
            }

            tabLayout.apply {

                addTab(newTab().apply { setText(getString(R.string.tab_rating_followers)) })
                addTab(newTab().apply { setText(getString(R.string.tab_rating_value)) })
                addTab(newTab().apply { setText(getString(R.string.tab_rating_leaders)) })

                tabIndicatorAnimationMode = TabLayout.INDICATOR_ANIMATION_MODE_ELASTIC
            }

            recyclerView.apply {
                // setupGrid must run first, because the scroll listener below reads layoutManager
                // with !!, which fails if it is still null.
                RecyclerUtils.setupGrid(this, android.support.v4.media.session.a_2.u(300), spanSizeLookup)
                setPadding(
                    paddingLeft,
                    android.support.v4.media.session.a_2.u(4),
                    paddingRight,
                    android.support.v4.media.session.a_2.u(4)
                )
                addOnScrollListener(
                    LoadMoreScrollListener(this@UserListFragment, layoutManager!!).also { scrollListener = it }
                )
                adapter = listAdapter
            }

            swipeRefresh.apply {
                setProgressBackgroundColorSchemeColor(
                        requireContext().resolveColor(R.attr.bg))
                setColorSchemeColors(requireContext().resolveColor(R.attr.cType))
                setOnRefreshListener {
                    refreshList()
                }
            }

            // In search mode, back clears any query and closes the bar while staying on this
            // screen; otherwise it pops the fragment back stack.
            buttonBack.setOnClickListener {
                if (cardViewSearch.visibility == View.VISIBLE) {
                    if (searchView.query.isNotEmpty())
                        searchView.setQuery("", true)
                    setSearchMode(false)
                } else
                    parentFragmentManager.popBackStack()
            }
            // Toggles the search bar according to its current visibility.
            buttonSearch.setOnClickListener {
                if (cardViewSearch.visibility != View.VISIBLE) {
                    setSearchMode(true)
                } else {
                    setSearchMode(false)
                }
            }
            searchView.setOnQueryTextListener(
                HtmlCleaner(this@UserListFragment, 9, this)
            )
            searchView.setOnQueryTextFocusChangeListener(FocusListener(6, this@UserListFragment))

            // Attached after the tabs exist, so the automatic selection of tab 0 while they are
            // added is not reported; a saved tab above 0 is then reselected and does reach the
            // listener. getTabAt returns null for an index with no tab, which skips select.
            tabLayout.addOnTabSelectedListener(TabListener(this@UserListFragment, this, 0))
            if (viewModel.tab > 0)
                tabLayout.getTabAt(viewModel.tab)?.select()

            // Every observer here uses viewLifecycleOwner, so it stops with the view and is
            // attached again for the next one.
            viewModel.loadingState.observe(viewLifecycleOwner, ViewStateHandler(this@UserListFragment, 0))

            val rows = viewModel.uiState
            val owner = viewLifecycleOwner
            // The rows are collected while the view is at least CREATED (collectLifecycle).
            owner.lifecycleScope.launch {
                collectLifecycle(owner, rows)
            }

            // a new query, sort field or order loads the list again from its first page
            viewModel.searchQuery.observe(viewLifecycleOwner, ViewStateHandler(this@UserListFragment, 1))
            viewModel.sortField.observe(viewLifecycleOwner, ViewStateHandler(this@UserListFragment, 2))
            viewModel.sortOrder.observe(viewLifecycleOwner, ViewStateHandler(this@UserListFragment, 3))
        }
    }

    /**
     * Turning the bar on hides the title and sort button, shows the back button with a close icon
     * and focuses the query field; turning it off restores them and updates the badge.
     */
    fun setSearchMode(enabled: Boolean): Any = with(binding!!) {
        if (enabled) {
            cardViewSearch.visibility = View.VISIBLE
            buttonSearch.visibility = View.GONE
            buttonBack.visibility = View.VISIBLE
            textViewTitle.visibility = View.GONE
            // Stops any running view animation on the sort button before its visibility changes.
            buttonSort.clearAnimation()
            buttonSort.visibility = View.GONE
            buttonBack.icon = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_xmark)
            searchView.requestFocus()
        } else {
            cardViewSearch.visibility = View.GONE
            buttonSearch.visibility = View.VISIBLE
            textViewTitle.visibility = View.VISIBLE
            buttonSort.clearAnimation()
            buttonSort.visibility = View.VISIBLE
            buttonBack.icon = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_arrow_left)
            // the badge marks a search query that stays active while the search bar is closed
            if (searchView.query.isNotEmpty())
                com.google.android.material.badge.BadgeUtils.attachBadgeDrawable(searchBadgeDrawable, buttonSearch)
            else
                com.google.android.material.badge.BadgeUtils.detachBadgeDrawable(searchBadgeDrawable, buttonSearch)
        }
    }

    fun refreshList() {
        // The scroll listener is reset before the ViewModel, so load-more tracking starts over
        // together with the list.
        scrollListener?.reset()
        viewModel.reset(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // spanSizeLookup goes with its view; the next view makes its own.
        spanSizeLookup.resetSpanIndexCache()
        spanSizeLookupOfView = null
    }

}
