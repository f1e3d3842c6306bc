/*
 * Abstract base screen for a searchable, sortable grid that loads more items as it scrolls;
 * subclasses supply the view model, adapter, span count and title. onViewInflated builds the
 * header sort button, the grid with its scroll listener, swipe refresh and search view, then
 * observes the view model. Changes to the search query, sort field or sort order, and
 * pull-to-refresh, all end in cancelAndRefresh, which resets the scroll listener and then the view
 * model. The header switches between title and search modes through setSearchVisible. The
 * span-size lookup lives only as long as one view.
 */
package app.people

import android.content.res.ColorStateList
import android.os.Bundle
import android.support.v4.media.session.a_2.a
import android.support.v4.media.session.a_2.s
import android.support.v4.media.session.a_2.u
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.activity.UiActionRunnable
import app.ban.LoadMoreScrollListener
import app.ban.UiActionCollector
import app.core.MultiCallback
import app.errors.LibraryView
import app.folders.FocusListener
import app.helpers.ThemeColors
import app.insets.DispatchingClickListener
import app.insets.InsetsPaddingListener
import app.insets.LiveDataObserver
import app.navigation.router
import screen.ValueListener
import app.recycler.ItemActionListener
import app.recycler.RecyclerUtils
import app.runtime.HtmlCleaner
import app.text.links.HeaderSpanSizeLookup
import app.ui.binding.ReaderBinding
import app.ui.delegates.ContentDelegateSet
import app.ui.delegates.FavouriteBinder
import app.ui.dispatch.CaseDispatcher
import kotlinx.coroutines.launch
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.ui.preview.person.ExtendedPerson
import ui.base.BaseFragment
import com.google.android.material.button.MaterialButton

abstract class SearchableListFragment<VM: PeopleListViewModel>
    : BaseFragment<ReaderBinding>(), LibraryView, ItemActionListener {

    /**
     * Built in code in onViewInflated rather than taken from the binding; ActionClickListener
     * anchors its popup on it, so it must exist before any click.
     */
    lateinit var buttonSort: MaterialButton
    lateinit var searchBadgeDrawable: BadgeDrawable

    abstract fun spanCount(): Int
    /**
     * Null until onViewInflated; cancelAndRefresh skips the reset through the safe call until
     * then.
     */
    private var scrollListener: LoadMoreScrollListener? = null
    abstract fun viewModel(): VM
    abstract fun createAdapter(): ContentDelegateSet

    val backPressAction = UiActionRunnable(7, this);
    // Made for each view of the list, and dropped with that view.
    private var loadMoreControllerOfView: Lazy<HeaderSpanSizeLookup>? = null
    /**
     * Returns the cached Lazy, or makes one tied to the current binding's RecyclerView and caches
     * it; the lookup itself is built only on the first read of value.
     */
    val loadMoreController: Lazy<HeaderSpanSizeLookup> get() = loadMoreControllerOfView
        ?: lazy { HeaderSpanSizeLookup(binding.recyclerView, createAdapter(), intArrayOf(40)) }.also { loadMoreControllerOfView = it }
    abstract fun titleResId(): Int

    /**
     * Toggles the header between title mode and search mode; hiding search leaves the back button
     * visible but swaps its icon.
     */
    fun setSearchVisible(visible: Boolean) {
        val b = binding
        if (visible) {
            b.cardViewSearch.visibility = View.VISIBLE
            b.buttonSearch.visibility = View.GONE
            b.buttonBack.visibility = View.VISIBLE
            b.textViewTitle.visibility = View.GONE
            buttonSort.clearAnimation()
            buttonSort.visibility = View.GONE
            b.buttonBack.icon = AppCompatResources.getDrawable(requireContext(), 2131231150)
            b.searchView.requestFocus()
        } else {
            b.cardViewSearch.visibility = View.GONE
            b.buttonSearch.visibility = View.VISIBLE
            b.textViewTitle.visibility = View.VISIBLE
            buttonSort.clearAnimation()
            buttonSort.visibility = View.VISIBLE
            b.buttonBack.icon = AppCompatResources.getDrawable(requireContext(), 2131231077)
            // Marks a search still in effect: a closed bar with query "abc" gets the badge, and an
            // empty query removes it.
            if (b.searchView.query.isNotEmpty()) {
                com.google.android.material.badge.BadgeUtils.attachBadgeDrawable(searchBadgeDrawable, b.buttonSearch)
            } else {
                com.google.android.material.badge.BadgeUtils.detachBadgeDrawable(searchBadgeDrawable, b.buttonSearch)
            }
        }
    }

    override fun openDownloads() {}

    companion object {
        /**
         * Resets the scroll listener first, then calls reset(true) on the view model; it takes the
         * fragment explicitly so the listeners and observers holding one can call it.
         */
        fun cancelAndRefresh(g: SearchableListFragment<*>) {
            g.scrollListener?.reset()
            g.viewModel().reset(true)
        }
    }

    fun refresh() {
        cancelAndRefresh(this@SearchableListFragment)
    }

    /**
     * Of the show callbacks overridden here, only showPerson does anything.
     */
    override fun showTeam(team: Team?) {

    }

    override fun showUser(user: LibUser) {

    }

    /**
     * Navigates with a key built from model and slugUrl; for example, "a" and "b" give
     * "person_a_b".
     */
    override fun showPerson(person: ExtendedPerson) {
        router().navigateTo(ValueListener(
            "person_${person.model}_${person.slugUrl}",
            CaseDispatcher(person, 19, null),
            false
        ))
    }

    override fun showMedia(media: Media, position: Int?) {

    }

    override fun showMessage(text: String?) {

    }

    override fun showPersonDialog(person: ExtendedPerson?, loading: androidx.lifecycle.MutableLiveData<*>?, binder: FavouriteBinder?) {

    }

    /**
     * A non-empty query is cleared and submitted, the badge is removed, an open search bar is
     * closed, and the press is consumed. Otherwise it navigates back, even when an empty search
     * bar is open. Both paths return true.
     */
    override fun onBackPressed(): Boolean = with(binding) {
        if (searchView.query.isNotEmpty()) {
            searchView.setQuery("", true)
            com.google.android.material.badge.BadgeUtils.detachBadgeDrawable(searchBadgeDrawable, buttonSearch)
            if (cardViewSearch.visibility == View.VISIBLE) {
                setSearchVisible(false)
            }
            return@with true
        }
        navigateBack()
        true
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ReaderBinding {
        return ReaderBinding.inflate(inflater, container)
    }

    /**
     * The badge and sort button are set before any listener is attached, since setSearchVisible
     * and ActionClickListener read them.
     */
    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        val binding = binding
        applyInsets(binding.root, 7, InsetsPaddingListener(8, this))
        binding.textViewTitle.text = getString(titleResId())
        searchBadgeDrawable = BadgeDrawable.create(requireContext()).also {
            it.backgroundColor = ThemeColors.resolveColor(requireContext(), 2130969727)
            it.horizontalOffset = u(9)
            it.verticalOffset = u(16)
        }
        val sortButton = MaterialButton(requireContext(), null)
        sortButton.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            u(32)
        )
        sortButton.minWidth = 0
        sortButton.insetTop = 0
        sortButton.insetBottom = 0
        sortButton.text = getString(2131952516)
        sortButton.typeface = ResourcesCompat.getFont(requireContext(), 2131296265)
        sortButton.shapeAppearanceModel = ShapeAppearanceModel.builder()
            .apply { setAllCornerSizes(s(17f)) }
            .build()
        sortButton.letterSpacing = 0f
        sortButton.isAllCaps = false
        sortButton.strokeColor = ColorStateList.valueOf(ThemeColors.resolveColor(requireContext(), 2130968866))
        sortButton.strokeWidth = u(1)
        sortButton.icon = AppCompatResources.getDrawable(requireContext(), 2131231124)
        sortButton.iconSize = u(15)
        sortButton.iconPadding = u(10)
        // Colour 0 is fully transparent, so the button shows only its stroke, icon and text, with
        // no fill or ripple.
        sortButton.backgroundTintList = ColorStateList.valueOf(0)
        sortButton.rippleColor = ColorStateList.valueOf(0)
        sortButton.stateListAnimator = null
        a(sortButton, .97f)
        sortButton.setOnClickListener(ActionClickListener(SearchableListFragment@this, 0))
        this.buttonSort = sortButton
        // Insert the sort button before the last two header children
        binding.headerLayout.addView(this.buttonSort, binding.headerLayout.childCount - 2)
        val recyclerView = binding.recyclerView
        // Reading value creates the lookup here, after the binding exists; setupGrid must leave a
        // layout manager for the next line, or the !! throws.
        RecyclerUtils.setupGrid(recyclerView, spanCount(), loadMoreController.value as HeaderSpanSizeLookup)
        scrollListener = LoadMoreScrollListener(this, recyclerView.layoutManager!!)
        recyclerView.addOnScrollListener(scrollListener!!)
        recyclerView.setAdapter(createAdapter())
        val colorContainer = ThemeColors.resolveColor(requireContext(), 2130968863)
        binding.swipeRefresh.run {
            setProgressBackgroundColorSchemeColor(colorContainer)
            setColorSchemeColors(ThemeColors.resolveColor(requireContext(), 2130968901))
            setOnRefreshListener(this@SearchableListFragment::refresh)
        }
        binding.buttonBack.setOnClickListener(DispatchingClickListener(binding, 9, this))
        binding.buttonSearch.setOnClickListener(ActionClickListener(SearchableListFragment@this, 1))
        binding.searchView.setOnQueryTextListener(HtmlCleaner(SearchableListFragment@this, 7, binding))
        binding.searchView.setOnQueryTextFocusChangeListener(FocusListener(2, this))
        // Only a false value stops the refresh spinner; true leaves it as is.
        viewModel().loadingState.observe(viewLifecycleOwner, LiveDataObserver(11) { loading ->
            if (!loading) {
                this@SearchableListFragment.binding.swipeRefresh.isRefreshing = false
            }
        })
        val catalogRepository = viewModel().uiState
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // Collection runs while the view lifecycle is at least CREATED and is cancelled when
            // it is destroyed.
            owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                catalogRepository.collect(UiActionCollector(this, this@SearchableListFragment, 3))
            }
        }
        // Each of the three observers resets the list on a change. LiveData also delivers an
        // already set value when the observer becomes active, so each may reset once at start.
        viewModel().searchQuery.observe(viewLifecycleOwner, LiveDataObserver(11) {
            cancelAndRefresh(this)
        })

        viewModel().sortField.observe(viewLifecycleOwner, LiveDataObserver(11) {
            cancelAndRefresh(this)
        })
        viewModel().sortOrder.observe(viewLifecycleOwner, LiveDataObserver(11) {
            cancelAndRefresh(this)
        })
    }

    /**
     * Clears the lookup's span cache, then drops the Lazy so the next view builds a new one on its
     * own RecyclerView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (loadMoreController.value as HeaderSpanSizeLookup).resetSpanIndexCache()
        loadMoreControllerOfView = null
    }
}
