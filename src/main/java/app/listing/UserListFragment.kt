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
import app.layout.setGridLayout
import app.navigation.getRouter
import app.search.SearchListener
import app.helpers.resolveColor
import app.ui.actions2.ControlsSheetListener
import app.text.links.HeaderSpanSizeLookup
import app.ban.LoadMoreScrollListener
import app.ui.binding.FragmentBinding
import app.folders.FocusListener
import app.ui.delegates.ComponentProviderHolder
import app.errors.LibraryView
import kotlinx.coroutines.launch
import ru.zenvavo.R
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.ui.preview.person.ExtendedPerson
import ui.base.BaseFragment

class UserListFragment : BaseFragment<FragmentBinding>(), LibraryView, ItemActionListener, ControlsSheetListener {

    private val viewModel by viewModels<UserListViewModel>()

    override fun onAction() {}

    override fun onRetry() {
        refreshList()
    }

    private lateinit var buttonSort: com.google.android.material.button.MaterialButton
    private var scrollListener: LoadMoreScrollListener? = null
    private lateinit var searchBadgeDrawable: N2.a_2
    /**
     * Held by the fragment rather than the view, so the same adapter is reused when the view is
     * recreated.
     */
    private val listAdapter by lazy { UserListAdapter(this) }
    private val spanSizeLookup by lazy { HeaderSpanSizeLookup() }

    override fun showMessage(message: String?) {}

    override fun showUser(user: LibUser) {
        getRouter().e(FragmentScreen(key = "profile_${user.id}", clearContainer = false, fragmentCreator = UserFragmentFactory(user)))
    }

    override fun showPerson(person: ExtendedPerson?) {}

    override fun showTeam(team: Team?) {}

    override fun showMedia(media: Media, position: Int?) {}

    override fun showPersonDialog(person: ExtendedPerson?, loading: MutableLiveData<Boolean>, view: ComponentProviderHolder?) {}

    // type 0 picks the sort field, type 1 the sort order
    override fun onControlSelected(type: Int, position: Int, key: String?) {
        when (type) {
            // A position outside the SortField range is ignored and leaves the current sort field
            // unchanged.
            0 -> SortField.values().getOrNull(position)?.let { viewModel.sortField.value = it }
            1 -> viewModel.sortOrder.value = SortOrder.values()[position]
        }
    }

    override fun onBackPressed(): Boolean {
        binding!!.apply {
            val text = searchView.query.toString()
            // Back clears a non-empty query before it leaves the screen. The badge is removed
            // because no query remains, and the search bar is closed only if it is open.
            if (text.isNotEmpty()) {
                // Passing true makes the cleared text go through SearchListener like a typed
                // change.
                searchView.setQuery("", true)
                com.google.android.material.badge.BadgeUtils.detachBadgeDrawable(searchBadgeDrawable, buttonSearch)
                if (cardViewSearch.visibility == View.VISIBLE)
                    setSearchMode(false)
            } else
                super.onBackPressed()
        }
        // The press always counts as handled, including after super.onBackPressed() has run.
        return true
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentBinding.inflate(inflater, container, false)

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        with(binding!!) {
            applyInsets(root, 7, InsetsPaddingListener(this@UserListFragment))

            searchBadgeDrawable = N2.a_2.b(requireContext())
            searchBadgeDrawable.k(android.support.v4.media.session.a_2.u(9))
            searchBadgeDrawable.l(android.support.v4.media.session.a_2.u(16))
            searchBadgeDrawable.j(requireContext().resolveColor(R.attr.textBlack))
            viewTab.visibility = View.GONE

            buttonSort = MaterialButton(requireContext(), null).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.support.v4.media.session.a_2.u(32)
                )
                // The default minimum width and top and bottom insets are cleared, so the button's
                // size comes only from its layout params and padding.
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
                icon = F.a_2.b(requireContext(), R.drawable.ic_sort_filter)
                iconSize = android.support.v4.media.session.a_2.u(15)
                iconPadding = android.support.v4.media.session.a_2.u(8)
                backgroundTintList = ColorStateList.valueOf(
                    requireContext().resolveColor(R.attr.textButton)
                )
                // With a transparent ripple and no state list animator, a press shows no ripple
                // and no elevation change.
                rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
                stateListAnimator = null
                setPadding(
                    android.support.v4.media.session.a_2.u(14),
                    paddingTop,
                    android.support.v4.media.session.a_2.u(14),
                    paddingBottom
                )
                android.support.v4.media.session.a_2.a(this, 0.97f, 0f, false, 6)
                setOnClickListener {
                    requestSort()
                }
            }.also {
                // Inserted before the last two children of layoutActions, so those two stay at the
                // end of the row; this needs at least two children to be present already.
                layoutActions.addView(it, layoutActions.childCount - 2)
            }

            tabLayout.apply {

                addTab(newTab().apply { setText(getString(R.string.tab_rating_followers)) })
                addTab(newTab().apply { setText(getString(R.string.tab_rating_value)) })
                addTab(newTab().apply { setText(getString(R.string.tab_rating_leaders)) })

                tabIndicatorAnimationMode = TabLayout.INDICATOR_ANIMATION_MODE_ELASTIC
            }

            recyclerView.apply {
                setGridLayout(android.support.v4.media.session.a_2.u(300), spanSizeLookup = spanSizeLookup)
                setPadding(
                    paddingLeft,
                    android.support.v4.media.session.a_2.u(4),
                    paddingRight,
                    android.support.v4.media.session.a_2.u(4)
                )
                // The listener is kept so that refreshList can reset its paging state.
                addOnScrollListener(
                    LoadMoreScrollListener(this@UserListFragment, layoutManager).also { scrollListener = it }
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

            // In search mode the back button clears any query and closes search, and otherwise it
            // pops this fragment.
            buttonBack.setOnClickListener {
                if (cardViewSearch.visibility == View.VISIBLE) {
                    if (searchView.query.isNotEmpty())
                        searchView.setQuery("", true)
                    setSearchMode(false)
                } else
                    parentFragmentManager.popBackStack()
            }
            buttonSearch.setOnClickListener {
                if (cardViewSearch.visibility != View.VISIBLE) {
                    setSearchMode(true)
                } else {
                    setSearchMode(false)
                }
            }
            searchView.setOnQueryTextListener(
                SearchListener(this@UserListFragment, this)
            )
            searchView.setOnQueryTextFocusChangeListener(FocusListener(this@UserListFragment))

            tabLayout.addOnTabSelectedListener(TabListener(this@UserListFragment, this))
            // TabLayout already selects the first tab added, so only a restored non-zero tab needs
            // selecting here, and that selection reaches TabListener.
            if (viewModel.tab > 0)
                tabLayout.getTabAt(viewModel.tab)?.select()

            viewModel.stateHolder.observe(viewLifecycleOwner) {
                binding?.swipeRefresh?.isRefreshing = it
            }

            val errors = viewModel.errors
            val owner = viewLifecycleOwner
            // Errors are collected only while the view is at least STARTED; collection stops below
            // that and restarts on return.
            owner.lifecycleScope.launch {
                owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    errors.collect { showError(it) }
                }
            }

            viewModel.searchQuery.observe(viewLifecycleOwner, ::showMessage)
            viewModel.sortField.observe(viewLifecycleOwner) {
                listAdapter.setSortField(it)
            }
            viewModel.sortOrder.observe(viewLifecycleOwner) {
                listAdapter.setOrder(it)
            }
        }
    }

    /**
     * Opening search hides the title, the search button and the sort button, and turns back into a
     * close icon. Closing reverses this.
     */
    fun setSearchMode(enabled: Boolean): Any = with(binding!!) {
        if (enabled) {
            cardViewSearch.visibility = View.VISIBLE
            buttonSearch.visibility = View.GONE
            buttonBack.visibility = View.VISIBLE
            textViewTitle.visibility = View.GONE
            // Any running animation is cleared before the visibility change, so it cannot keep
            // acting on the hidden button.
            buttonSort.clearAnimation()
            buttonSort.visibility = View.GONE
            buttonBack.icon = F.a_2.b(requireContext(), R.drawable.ic_xmark)
            searchView.requestFocus()
        } else {
            cardViewSearch.visibility = View.GONE
            buttonSearch.visibility = View.VISIBLE
            textViewTitle.visibility = View.VISIBLE
            buttonSort.clearAnimation()
            buttonSort.visibility = View.VISIBLE
            buttonBack.icon = F.a_2.b(requireContext(), R.drawable.ic_arrow_left)
            // the badge marks a search query that stays active while the search bar is closed
            if (searchView.query.isNotEmpty())
                com.google.android.material.badge.BadgeUtils.attachBadgeDrawable(searchBadgeDrawable, buttonSearch)
            else
                com.google.android.material.badge.BadgeUtils.detachBadgeDrawable(searchBadgeDrawable, buttonSearch)
        }
    }

    private fun refreshList() {
        // The scroll listener is reset before the reload so that load-more tracking starts again
        // from the first page.
        scrollListener?.resetState()
        viewModel.refresh(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // spanSizeLookup is a lazy fragment property and outlives the view, so it is released with
        // each view.
        spanSizeLookup.release()
    }

}
