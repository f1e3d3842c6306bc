/*
 * Shows a paginated, sortable and searchable list of teams backed by CatalogViewModel.
 * onViewInflated builds the toolbar sort button and search badge, attaches a
 * LoadMoreScrollListener and the adapter to the RecyclerView, and registers observers. A change of
 * search query, sort field or sort order resets the pagination listener and calls
 * viewModel.reset(true); pull-to-refresh takes the same path through onReload. The sort button
 * opens a bottom sheet via ToolbarClickListener, and its choice returns through
 * onControlsSheetResult into the view model's sort LiveData, whose observer then reloads. The
 * decoration provider lives only as long as one view and is cleared in onDestroyView.
 */
package ui.search

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import app.ui.binding.ReaderBinding
import ru.zenvavo.R
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.ui.preview.person.ExtendedPerson
import app.helpers.ThemeColors
import android.support.v4.media.session.a_2
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import app.activity.UiActionRunnable
import app.ban.LoadMoreScrollListener
import app.ban.UiActionCollector
import app.errors.LibraryView
import app.filter.SortOrder
import app.folders.FocusListener
import app.insets.DispatchingClickListener
import app.insets.LiveDataObserver
import app.navigation.router
import app.recycler.ItemActionListener
import app.runtime.HtmlCleaner
import app.text.links.HeaderSpanSizeLookup
import app.ui.actions2.ControlsSheetListener
import app.ui.delegates.ContentDelegateSet
import app.ui.delegates.FavouriteBinder
import app.ui.dispatch.CaseDispatcher
import com.google.android.material.badge.BadgeDrawable
import screen.ValueListener
import ui.base.BaseFragment

class CatalogFragment : BaseFragment<ReaderBinding>(), LibraryView,
    ItemActionListener, ControlsSheetListener {

    /**
     * Fragment-scoped through the viewModels delegate, so it outlives configuration changes;
     * ToolbarClickListener reads its sort values to preselect sheet entries.
     */
    val viewModel by viewModels<CatalogViewModel>()

    /**
     * Kept so every reload can reset it; it stays null until onViewInflated has run.
     */
    private var paginationListener : LoadMoreScrollListener? = null

    val itemClickHandler = UiActionRunnable(9, this)

    private lateinit var buttonSort : MaterialButton
    private lateinit var searchBadgeDrawable : BadgeDrawable

    /**
     * Created on first use and kept for the fragment's whole life; view type 40 is given the team
     * delegate, and the same number is passed to HeaderSpanSizeLookup below.
     */
    val adapter by lazy {
        object : ContentDelegateSet(this, this) {
            init { delegatesManager.addDelegate(40, teamAdapterDelegate(this@CatalogFragment)) }
        }
    }

    // Made for each view of the list, and dropped with that view.
    private var decorationProviderOfView: HeaderSpanSizeLookup? = null

    /**
     * Builds the lookup from the current binding on first access and caches it, so it must only be
     * read while a view exists.
     */
    val decorationProvider: HeaderSpanSizeLookup get() = decorationProviderOfView ?: run {
        HeaderSpanSizeLookup(
            binding.recyclerView,
            adapter,
            intArrayOf(40)
        )
    }.also { decorationProviderOfView = it }

    override fun createBinding(
        inflater : LayoutInflater,
        container : ViewGroup?
    ) : ReaderBinding {
        return ReaderBinding.inflate(
            inflater,
            container
        )
    }

    override fun onViewInflated(
        inflater : LayoutInflater,
        container : ViewGroup?,
        savedInstanceState : Bundle?
    ) {
        // Pads the root by the top inset so the toolbar is not drawn under the system bar.
        applyInsets(binding.root, 7) { view, insets, _ ->
            view.updatePadding(top = insets.top)
        }
        binding.textViewTitle.text = getString(R.string.catalog)
        // A new badge for each view; setSearchVisible and onBackPressed attach or detach it on the
        // search button.
        searchBadgeDrawable = BadgeDrawable.create(requireContext()).also {
            it.horizontalOffset = 9.dp
            it.verticalOffset = 16.dp
            it.backgroundColor = ThemeColors.resolveColor(requireContext(), R.attr.searchBadgeColor)
        }
        // The sort button is built in code. A transparent background and ripple plus a null
        // stateListAnimator leave only the stroke and icon visible.
        buttonSort = MaterialButton(requireContext(), null).also {
            it.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                32.dp
            )
            it.minWidth = 0
            it.insetTop = 0
            it.insetBottom = 0
            it.text = getString(R.string.sort)
            it.typeface = ResourcesCompat.getFont(requireContext(), R.font.montserrat_semibold)
            val shapeAppearanceModel = com.google.android.material.shape.ShapeAppearanceModel.Builder().apply { setAllCornerSizes(17.dp.toFloat()) }.build()
            it.shapeAppearanceModel = shapeAppearanceModel
            it.letterSpacing = 0f
            it.isAllCaps = false
            it.strokeColor =
                ColorStateList.valueOf(ThemeColors.resolveColor(requireContext(), R.attr.sortButtonStrokeColor))
            it.strokeWidth = 1.dp
            it.icon = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_sort_24px)
            it.iconSize = 15.dp
            it.iconPadding = 10.dp
            it.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
            it.rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
            it.stateListAnimator = null
            a_2.a(it, 0.97f)
            it.setOnClickListener(ToolbarClickListener(this, 0))
            // Inserted before the last two children of the toolbar container, which therefore
            // needs at least two children or addView throws.
            binding.toolbarContainer.addView(it, binding.toolbarContainer.childCount - 2)
        }
        binding.recyclerView.also {
            // This is the first read of decorationProvider for a new view, so the span lookup is
            // created here.
            it.setItemSpacingDp(resources.getDimension(R.dimen.item_spacing).toInt(), decorationProvider)
            it.setPadding(
                it.paddingLeft, 6.dp, it.paddingRight, it.paddingBottom
            )
            // The layout must already give the RecyclerView a layout manager; the !! throws if it
            // is missing.
            val listener = LoadMoreScrollListener(this, it.layoutManager!!)
            paginationListener = listener
            it.addOnScrollListener(listener)
            it.adapter = adapter
        }
        val mainColor = ThemeColors.resolveColor(requireContext(), R.attr.refreshBackgroundColor)
        binding.swipeRefresh.also {
            it.setProgressBackgroundColorSchemeColor(mainColor)
            it.setColorSchemeColors(ThemeColors.resolveColor(requireContext(), R.attr.internalPrimaryColor))
            // Pull-to-refresh reuses onReload, the same reset path as a filter change.
            it.setOnRefreshListener(this::onReload)
        }
        binding.buttonBack.setOnClickListener(DispatchingClickListener(binding, 11, this))
        binding.buttonSearch.setOnClickListener(ToolbarClickListener(this, 1))
        binding.searchView.also {
            it.setOnQueryTextListener(HtmlCleaner(this, 8, binding))
            it.setOnQueryTextFocusChangeListener(FocusListener(4, this))
        }
        // Only stops the refresh spinner when loading ends; nothing here starts it.
        viewModel.loadingState.observe(viewLifecycleOwner, LiveDataObserver(13) {
            if (!it) binding.swipeRefresh.isRefreshing = false
        })
        val uiEvents = viewModel.uiState
        val lifecycleOwner = viewLifecycleOwner
        // Collects UI events while the view lifecycle is at least CREATED and cancels the
        // collection when the view is destroyed.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                uiEvents.collect(UiActionCollector(this, this@CatalogFragment, 6))
            }
        }
        // The three observers below do the same thing: reset paging and reload from the start with
        // the new filter.
        viewModel.searchQuery.observe(viewLifecycleOwner, LiveDataObserver(13) {
            paginationListener?.reset()
            viewModel.reset(true)
        })
        viewModel.sortField.observe(viewLifecycleOwner, LiveDataObserver(13) {
            paginationListener?.reset()
            viewModel.reset(true)
        })
        viewModel.sortOrder.observe(viewLifecycleOwner, LiveDataObserver(13) {
            paginationListener?.reset()
            viewModel.reset(true)
        })
    }

    /**
     * Resets the scroll listener before the view model so the next load-more trigger starts over
     * with the new data.
     */
    fun onReload() {
        paginationListener?.reset()
        viewModel.reset(true)
    }

    /**
     * true swaps the title, search and sort buttons for the search card and focuses the query.
     * false restores them and keeps the badge on the search button while a query is still applied,
     * e.g. hiding search with query "abc" attaches the badge, with "" detaches it.
     */
    fun setSearchVisible(state : Boolean) {
        val searchView = binding.searchView
        val textViewTitle = binding.textViewTitle
        val searchCardView = binding.cardViewSearch
        val buttonBack = binding.buttonBack
        val buttonSearch = binding.buttonSearch

        if (state) {
            searchCardView.visibility = View.VISIBLE
            buttonSearch.visibility = View.GONE
            buttonBack.visibility = View.VISIBLE
            textViewTitle.visibility = View.GONE
            buttonSort.clearAnimation()
            buttonSort.visibility = View.GONE
            buttonBack.icon = AppCompatResources.getDrawable(requireContext(), R.drawable.arrow_back)
            searchView.requestFocus()
        } else {
            searchCardView.visibility = View.GONE
            buttonSearch.visibility = View.VISIBLE
            textViewTitle.visibility = View.VISIBLE
            buttonSort.clearAnimation()
            buttonSort.visibility = View.VISIBLE
            buttonBack.icon = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_chevron_left_24px)
            val queryText = searchView.query
            if (queryText.isNotEmpty()) {
                com.google.android.material.badge.BadgeUtils.attachBadgeDrawable(searchBadgeDrawable, buttonSearch)
            } else {
                com.google.android.material.badge.BadgeUtils.detachBadgeDrawable(searchBadgeDrawable, buttonSearch)
            }
        }
    }

    /**
     * With a query present, back clears it (the second argument submits the empty query) and
     * closes search instead of leaving. Both branches return true, so the event always counts as
     * handled.
     */
    override fun onBackPressed() : Boolean {
        val queryText = binding.searchView.query
        if (queryText.isNotEmpty()) {
            binding.searchView.setQuery("", true)
            com.google.android.material.badge.BadgeUtils.detachBadgeDrawable(searchBadgeDrawable, binding.buttonSearch)
            if (binding.cardViewSearch.visibility == View.VISIBLE) setSearchVisible(false)
            return true
        }
        super.onBackPressed()
        return true
    }

    /**
     * Drops results whose index is null or whose value is not an Int; a null tag becomes an empty
     * string.
     */
    override fun onControlsSheetResult(tagType : String?, index : Int?, value : Any?) {
        onControlChanged(index ?: return, value as? Int ?: return, tagType.orEmpty())
    }

    /**
     * i is the sheet section (0 sort field, 1 sort order) and i2 the chosen row in it. For
     * example, (1, 0) sets sortOrder to SortOrder.values()[0]. A sort field row outside the enum
     * is ignored through getOrNull.
     */
    fun onControlChanged(
        i : Int,
        i2 : Int,
        s : String
    ) {
        when (i) {
            0 -> viewModel.sortField.setValue(SortField.values().getOrNull(i2) ?: return)
            1 -> viewModel.sortOrder.setValue(SortOrder.values()[i2])
        }
    }

    /**
     * Clears the span cache and then the reference, so the next view builds a fresh lookup on its
     * own RecyclerView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        decorationProvider.resetSpanIndexCache()
        decorationProviderOfView = null
    }

    override fun showUser(user : LibUser) {

    }

    override fun showTeam(team : Team) {
        // The route key joins "team_" and the id, e.g. team id 42 gives "team_42".
        router().navigateTo(ValueListener("team_" + team.id, CaseDispatcher(team, 18, null), false))
    }

    override fun showPerson(person : ExtendedPerson) {

    }

    override fun showMedia(media : Media, selectedTab : Int?) {

    }

    override fun showMessage(s : String?) {

    }

    override fun showPersonDialog(
        person : ExtendedPerson?,
        loading : MutableLiveData<*>?,
        favouriteBinder : FavouriteBinder?
    ) {

    }

    override fun openDownloads() {

    }
}
