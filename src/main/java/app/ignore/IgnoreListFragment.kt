/*
 * Shows the ignored-users list in a grid with a collapsible search field, pull-to-refresh and a
 * scroll listener, all built on a binding whose views createBinding looks up one by one.
 * onViewInflated must run before the other members touch the view: it sets the badge, span lookup
 * and scroll listener fields and wires every listener. It then starts three collectors bound to
 * the view's lifecycle, one each for the view model's updated-items channel, its messages channel
 * and its state. onEvent edits the view model's item list in place and then asks it to publish the
 * change, while setSearchVisible and onBackPressed switch between title mode and search mode.
 */
package app.ignore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.launch
import np.NPFog
import ru.zenvavo.client.model.user.Ignore
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.ui.widgets.LibAppBarLayout
import ru.zenvavo.ui.widgets.LibSearchView
import app.ui.binding.AppBarBinding
import app.insets.DispatchingClickListener
import app.recycler.RecyclerUtils
import app.text.links.HeaderSpanSizeLookup
import app.helpers.ThemeColors
import app.main.ClickDispatcher
import app.ui.events.InsetsPaddingListener
import app.review.ui.CallbackDispatcher
import app.runtime.HtmlCleaner
import app.tasks3.DispatchRunnable
import app.ban.LoadMoreScrollListener
import app.pages.EventListener
import app.ignore.list.DelegatingAdapter
import app.ui.tabs.IgnoredUserItem
import androidx.appcompat.content.res.AppCompatResources
import kotlinx.coroutines.flow.receiveAsFlow
import ui.base.BaseFragment

class IgnoreListFragment : BaseFragment<AppBarBinding>(), EventListener {
    val viewModel: ItemsViewModel by viewModels()
    /**
     * Built on first access, which the shown code makes in onViewInflated; because the lazy
     * delegate belongs to the fragment, the same instance is reused when the view is recreated,
     * and AdapterFactory's result is cast, so any other type fails with ClassCastException.
     */
    val adapter: DelegatingAdapter by lazy { AdapterFactory(this, 0)() as DelegatingAdapter }
    /**
     * Set in onViewInflated and read again in onDestroyView, so touching it before the view is
     * inflated throws UninitializedPropertyAccessException.
     */
    lateinit var itemDecoration: HeaderSpanSizeLookup
    lateinit var scrollListener: LoadMoreScrollListener
    private val callback = DispatchRunnable(15, this)
    /**
     * Created in onViewInflated; onBackPressed and setSearchVisible attach or detach it on the
     * search button, so they need the view to be inflated first.
     */
    lateinit var searchBadgeDrawable: BadgeDrawable

    /**
     * When the search field holds text, say two characters, the press is spent on clearing it,
     * dropping the badge and collapsing the search card if it is open, and the screen stays; only
     * an empty query lets the press reach super. Either way it is reported as handled.
     */
    override fun onBackPressed(): Boolean {
        val length = binding.searchView.query.length
        if (length > 0) {
            // The true flag asks the view to submit the empty query as well, not just to change
            // the text.
            binding.searchView.setQuery("", true)
            BadgeUtils.detachBadgeDrawable(searchBadgeDrawable, binding.buttonSearch)
            if (binding.cardViewSearch.visibility == View.VISIBLE) {
                setSearchVisible(false)
            }
            return true
        }
        super.onBackPressed()
        return true
    }

    /**
     * Checks each required child in a fixed order; before each lookup missingId is set to the id
     * being sought, so when a lookup returns null the exception names the first view that was
     * absent. The app bar and linear layout children only have to exist and are not stored in the
     * binding. The root must be a CoordinatorLayout, or the cast when the binding is built throws.
     */
    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): AppBarBinding {
        val rootView = inflater.inflate(NPFog.d(2071641620), parent, false)
        var missingId = 2131361890
        if (androidx.viewbinding.ViewBindings.findChildViewById<LibAppBarLayout>(rootView, 2131361890) != null) {
            missingId = 2131361946
            val buttonBack = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(rootView, 2131361946)
            if (buttonBack != null) {
                missingId = 2131362035
                val buttonSearch = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(rootView, 2131362035)
                if (buttonSearch != null) {
                    missingId = 2131362079
                    val cardViewSearch = androidx.viewbinding.ViewBindings.findChildViewById<MaterialCardView>(rootView, 2131362079)
                    if (cardViewSearch != null) {
                        missingId = 2131362472
                        if (androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(rootView, 2131362472) != null) {
                            missingId = 2131362692
                            val recyclerView = androidx.viewbinding.ViewBindings.findChildViewById<RecyclerView>(rootView, 2131362692)
                            if (recyclerView != null) {
                                missingId = 2131362723
                                val searchView = androidx.viewbinding.ViewBindings.findChildViewById<LibSearchView>(rootView, 2131362723)
                                if (searchView != null) {
                                    missingId = 2131362798
                                    val swipeRefresh =
                                        androidx.viewbinding.ViewBindings.findChildViewById<SwipeRefreshLayout>(rootView, 2131362798)
                                    if (swipeRefresh != null) {
                                        missingId = 2131362973
                                        val textViewTitle = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(rootView, 2131362973)
                                        if (textViewTitle != null) {
                                            missingId = 2131363010
                                            val toolbar =
                                                androidx.viewbinding.ViewBindings.findChildViewById<MaterialToolbar>(rootView, 2131363010)
                                            if (toolbar != null) {
                                                return AppBarBinding(
                                                    rootView as CoordinatorLayout,
                                                    buttonBack,
                                                    buttonSearch,
                                                    cardViewSearch,
                                                    recyclerView,
                                                    searchView,
                                                    swipeRefresh,
                                                    textViewTitle,
                                                    toolbar
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed; getResourceName turns the id into its full resource
        // name for the message.
        val idName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(idName))
    }

    override fun onViewInflated(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        // The badge is configured once here and is later attached to the search button whenever
        // search is collapsed with text still in the query.
        val badgeDrawable = BadgeDrawable.create(requireContext())
        badgeDrawable.horizontalOffset = android.support.v4.media.session.a_2.u(9)
        searchBadgeDrawable = badgeDrawable
        badgeDrawable.verticalOffset = android.support.v4.media.session.a_2.u(16)
        badgeDrawable.backgroundColor = ThemeColors.resolveColor(requireContext(), 2130969727)
        applyInsets(binding.root, 7, InsetsPaddingListener(4, this))
        binding.textViewTitle.text = getString(2131952071)
        val recyclerView = binding.recyclerView
        // The same span lookup goes to setupGrid and stays in a field so onDestroyView can reset
        // its caches.
        itemDecoration = AdapterFactory(this, 1)() as HeaderSpanSizeLookup
        RecyclerUtils.setupGrid(recyclerView, android.support.v4.media.session.a_2.u(300), itemDecoration)
        recyclerView.adapter = adapter
        // This relies on setupGrid having installed a layout manager, so it must stay after
        // that call.
        val layoutManager = recyclerView.layoutManager!!
        // Built with the layout manager that setupGrid installed, kept in a field and registered
        // on the list right after.
        scrollListener = LoadMoreScrollListener(this, layoutManager, 11)
        recyclerView.addOnScrollListener(scrollListener)
        binding.buttonSearch.setOnClickListener(ClickDispatcher(3, this))
        binding.buttonBack.setOnClickListener(DispatchingClickListener(binding, 24, this))
        binding.searchView.setOnQueryTextListener(HtmlCleaner(this, 22, binding))
        binding.searchView.setOnQueryTextFocusChangeListener(FocusKeyboardListener(this, 0))
        binding.swipeRefresh.setOnRefreshListener(CallbackDispatcher(17, this))
        binding.swipeRefresh.setProgressBackgroundColorSchemeColor(
            ThemeColors.resolveColor(
                requireContext(),
                2130968863
            )
        )
        binding.swipeRefresh.setColorSchemeColors(
            ThemeColors.resolveColor(
                requireContext(),
                2130968901
            )
        )
        // receiveAsFlow hands each channel element to just one collector; launching in the view
        // lifecycle's scope stops collection when the view is destroyed, and a recreated view
        // starts fresh collectors.
        val updatedItems = viewModel.updatedItems.receiveAsFlow()
        val updatesOwner = viewLifecycleOwner
        updatesOwner.lifecycleScope.launch {
            LifecycleEventFlowCollector(updatesOwner, updatedItems, this@IgnoreListFragment)
        }
        val messages = viewModel.messages.receiveAsFlow()
        val messagesOwner = viewLifecycleOwner
        messagesOwner.lifecycleScope.launch {
            LifecycleSharedFlowCollector(messagesOwner, messages, this@IgnoreListFragment)
        }
        // The itemEvent and screenEvent observers wait in IgnoreListFragmentPending.kt (no view model has them).
        val stateOwner = viewLifecycleOwner
        stateOwner.lifecycleScope.launch {
            // Unlike the two channels, the state is handed over as it is, without receiveAsFlow.
            LifecycleStateFlowCollector(stateOwner, viewModel.state, this@IgnoreListFragment)
        }
    }

    /**
     * Opening hides the search button and title, shows the back button with a different icon and
     * focuses the search field. Closing restores the button, title and icon but leaves the back
     * button visible, and attaches the badge only when the query is not empty, so a collapsed
     * search that still has text is marked.
     */
    fun setSearchVisible(visible: Boolean) {
        val searchView = binding.searchView
        val textViewTitle = binding.textViewTitle
        val cardViewSearch = binding.cardViewSearch
        val buttonBack = binding.buttonBack
        val buttonSearch = binding.buttonSearch
        if (visible) {
            cardViewSearch.visibility = View.VISIBLE
            buttonSearch.visibility = View.GONE
            buttonBack.visibility = View.VISIBLE
            textViewTitle.visibility = View.GONE
            buttonBack.icon = AppCompatResources.getDrawable(requireContext(), 2131231150)
            searchView.requestFocus()
        } else {
            cardViewSearch.visibility = View.GONE
            buttonSearch.visibility = View.VISIBLE
            textViewTitle.visibility = View.VISIBLE
            buttonBack.icon = AppCompatResources.getDrawable(requireContext(), 2131231077)
            if (searchView.query.length > 0) {
                BadgeUtils.attachBadgeDrawable(searchBadgeDrawable, buttonSearch)
            } else {
                BadgeUtils.detachBadgeDrawable(searchBadgeDrawable, buttonSearch)
            }
        }
    }

    /**
     * Takes either an IgnoreEvent or a Pair of a LibUser and an Ignore; any other object, or a
     * pair whose first value is not a LibUser, is dropped by the early return.
     */
    override fun onEvent(any: Any) {
        // Either an IgnoreEvent or a Pair of the user and its ignore entry
        val user: LibUser = if (any is IgnoreEvent) {
            any.user
        } else {
            ((any as? Pair<*, *>)?.first as? LibUser) ?: return
        }
        val ignore: Ignore? = if (any is IgnoreEvent) {
            any.ignore
        } else {
            (any as? Pair<*, *>)?.second as? Ignore
        }
        // A missing entry or entry id is handled as a removal of the first item with the same user
        // id; otherwise a new item is appended, dated today as day, month and four-digit year
        // joined by dots. Both edits happen only when the list is an ArrayList.
        if (ignore?.id == null) {
            // With no list loaded the method returns here and skips the notify.
            val items = viewModel.items.value ?: return
            val index = items.indexOfFirst { it.user.id == user.id }
            // indexOfFirst gives -1 when no item matches, and then nothing is removed; when there
            // are duplicates, only the first match goes.
            if (index != -1) {
                val list = viewModel.items.value
                if (list is ArrayList) {
                    list.removeAt(index)
                }
            }
        } else {
            val date = SimpleDateFormat("dd.MM.yyyy").format(Calendar.getInstance().time)
            val list = viewModel.items.value
            // A null list gets nothing added, yet the notify below still runs.
            if (list != null) {
                val item = IgnoredUserItem(user, ignore, date)
                if (list is ArrayList) {
                    list.add(item)
                }
            }
        }
        viewModel.notifyItemsChanged()
    }

    fun onItemEvent(position: Int, item: Any?) {
        checkNotNull(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The lookup's span caches are dropped only after super has torn down the view.
        itemDecoration.resetSpanIndexCache()
    }
}
