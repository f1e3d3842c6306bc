/*
 * Shows a screen of history entries with a search field, an options button that can clear the
 * whole history, and pull-to-refresh. The view model drives everything. Its displayItems flow
 * replaces the adapter's list. Its loadingState stops the refresh spinner. Its events channel
 * delivers toasts and deletion results. User input goes back through view-model calls: search
 * text, clearing, reloading, and entry removal from onEvent. The history is reloaded on every
 * resume and on every pull, so the view model decides whether a reload is actually needed.
 */
package app.history

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.MultiTypeDiffCallback
import app.ui.actions2.MenuLayout
import com.github.terrakok.cicerone.androidx.FragmentScreen as CommentFormRequest
import app.decoration.DividerDecoration
import app.download.ui.BindingAction
import effects.pressScale
import app.helpers.bindTextColors
import app.helpers.dp
import app.helpers.resolveColor as themeColor
import app.navigation.router
import app.pages.EventListener
import app.reader.branches.ColumnBinding
import app.ui.binding.LayoutToolbarBinding
import app.ui.binding.MediaCardBinding
import app.ui.binding.SearchCardBinding
import com.google.android.material.shape.ShapeAppearanceModel.Builder as ShapeAppearanceBuilder
import delegates.DelegateViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import adapter.BindingInflater
import adapter.DelegateFactory
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter as DelegationAdapter
import adapter.ItemClickListener
import adapter.ItemTypeMatcher
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import np.NPFog
import notice.Notices
import app.media.util.MediaUtils
import ru.zenvavo.R
import ru.zenvavo.client.model.Toast
import ru.zenvavo.ui.widgets.controls.MenuItem
import ui.base.BranchActionListener
import ui.base.BaseFragment

/**
 * Acts as the event target for item clicks through EventListener and supplies a custom transition
 * through BranchActionListener.
 */
class HistoryFragment : BaseFragment<LayoutToolbarBinding>(), EventListener, BranchActionListener {

    val viewModel: HistoryViewModel by viewModels()
    private lateinit var optionsButton: MaterialButton

    /**
     * Built lazily and kept by the fragment, so a re-created view reuses the same adapter and its
     * current items. Each ColumnBinding claims rows by the ItemTypeMatcher type value. Only types
     * 0 and 3 get an extra bind step, bindCard and bindSearchCard respectively.
     */
    private val adapter by lazy {
        DelegationAdapter(
            MultiTypeDiffCallback(18),
            ColumnBinding(
                BindingInflater.cardDelegate,
                ItemTypeMatcher(0),
                ::bindCard,
                DelegateFactory.mediaDelegate
            ),
            ColumnBinding(
                BindingInflater.chipDelegate,
                ItemTypeMatcher(3),
                ::bindSearchCard,
                DelegateFactory.labelDelegate
            ),
            ColumnBinding(
                BindingInflater.textDelegate,
                ItemTypeMatcher(2),
                DelegateFactory.teamDelegate,
                DelegateFactory.userDelegate
            ),
            ColumnBinding(
                BindingInflater.listDelegate,
                ItemTypeMatcher(1),
                DelegateFactory.sourceDelegate,
                DelegateFactory.headerDelegate
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The bottom navigation-bar inset is added to the list's 12dp bottom padding, so the last
        // row can scroll clear of the bar. For example, a 126px inset gives 126px plus 12dp. The
        // insets are returned unchanged so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val bottomInset = insets.getInsetsIgnoringVisibility(
                WindowInsetsCompat.Type.navigationBars()
            ).bottom

            binding.recyclerView.updatePadding(bottom = bottomInset + 12.dp)
            insets
        }

        binding.toolbar.apply {
            setNavigationIcon(R.drawable.ic_back)
            setNavigationIconTint(requireContext().themeColor(R.attr.textColorSecondary))
            setNavigationOnClickListener {
                router().exit()
            }
            title = getString(R.string.channel_history)
        }

        // Clearing the scroll flags keeps the toolbar pinned instead of letting AppBarLayout
        // scroll it away with the list.
        binding.layoutToolbar.updateLayoutParams<AppBarLayout.LayoutParams> {
            scrollFlags = 0
        }

        binding.layoutToolbarButtons.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            marginEnd = 6.dp
        }

        // Creates a borderless, icon-only button in code. Zero insets, zero padding, a transparent
        // tint and no state-list animator leave just the filter icon inside the 36dp square added
        // below.
        optionsButton = MaterialButton(
            requireContext(),
            null
        ).apply {
            minWidth = 0
            insetTop = 0
            insetBottom = 0
            shapeAppearanceModel = ShapeAppearanceBuilder().setAllCornerSizes(18.dp.toFloat()).build()
            iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
            isAllCaps = false

            icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_filter)
            iconSize = 13.dp
            iconPadding = 0

            backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
            stateListAnimator = null
            setPadding(0, 0, 0, 0)

            pressScale(this, 0.97f)

            setOnClickListener {
                // A new one-item menu and a new MenuLayout are built on every tap, so nothing from
                // an earlier popup is reused.
                val items = buildList {
                    add(
                        MenuItem(
                            title = getString(R.string.clear_history),
                            imageRes = R.drawable.ic_delete,
                            color = requireContext().themeColor(R.attr.colorErrorText)
                        )
                    )
                }

                val layout =
                    MenuLayout(requireContext()).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        setItems(items)
                        textSize = 14f
                        itemHeight = 36.dp
                        itemHorizontalPadding = 14.dp
                        iconSize = 15.dp
                        setBackgroundResource(R.drawable.background_glass)
                        setPadding(6.dp, 6.dp, 6.dp, 6.dp)
                        populate()
                    }

                // The fill lambda puts the menu into the container it is given. The setup lambda
                // wires the single menu item to dismiss the passed-in popup before asking the view
                // model to clear the history.
                com.bumptech.glide.f.R(
                    optionsButton,
                    fill = { (it as ViewGroup).addView(layout) },
                    setup = { popup ->
                        layout.itemClickListener = {
                            popup.dismiss()
                            viewModel.clearHistory()
                        }
                    }
                )
            }
        }

        binding.layoutToolbarButtons.addView(optionsButton, 36.dp, 36.dp)

        val manager = LinearLayoutManager(context)

        binding.recyclerView.apply {
            layoutManager = manager
            adapter = this@HistoryFragment.adapter
            // With no item animator, list updates from the differ are applied without move or
            // change animations.
            itemAnimator = null
            // Sets a 12dp bottom padding before insets arrive; the insets listener above rewrites
            // it once insets are dispatched.
            setPadding(0, 0, 0, 12.dp)
            addItemDecoration(
                DividerDecoration(
                    requireContext(),
                    R.drawable.divider
                )
            )
        }

        binding.swipeRefresh.apply {
            setProgressBackgroundColorSchemeColor(
                requireContext().themeColor(R.attr.backgroundDp08)
            )
            setColorSchemeColors(requireContext().themeColor(R.attr.colorAccent))
            // Pulling reuses the same load call that onResume makes.
            setOnRefreshListener {
                viewModel.ensureHistoryLoaded()
            }
        }

        val itemsOwner = viewLifecycleOwner
        val displayItems = viewModel.displayItems
        // Collection is tied to the view lifecycle, so it stops when the view is destroyed. Each
        // emitted list replaces adapter.items, and the differ then computes the row changes.
        itemsOwner.lifecycleScope.launch {
            itemsOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                displayItems.collect { items ->
                    adapter.items = items
                }
            }
        }

        // The widget turns the spinner on by itself when the user pulls. This observer only turns
        // it off, once loading reports false.
        viewModel.loadingState.observe(viewLifecycleOwner) { isLoading ->
            if (!isLoading) binding.swipeRefresh.isRefreshing = false
        }

        // Reading the channel through receiveAsFlow means each event is taken by one collector
        // only once, so a toast or deletion result is not replayed when collection restarts.
        val events = viewModel.events.receiveAsFlow()
        val eventsOwner = viewLifecycleOwner
        eventsOwner.lifecycleScope.launch {
            eventsOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                events.collect { command ->
                    when (command) {
                        is Toast -> {
                            MediaUtils.showToast(this@HistoryFragment, command)
                        }

                        // A deleted entry is news for every screen showing the history.
                        is HistoryAction -> {
                            Notices.sendResult(requireContext(), command)
                        }
                    }
                }
            }
        }
    }

    /**
     * Every card gets three listeners with distinct numbers: 0 for the whole row, 1 for the volume
     * view and 2 for the card view. This lets the receiver tell the tapped area apart.
     */
    private fun bindCard(holder: DelegateViewHolder) {
        val binding = holder.binding as MediaCardBinding

        binding.root.setOnClickListener(ItemClickListener(this, holder, 0))

        val numberClickListener = ItemClickListener(this, holder, 1)
        val textViewNumber = binding.volumeView
        textViewNumber.setOnClickListener(numberClickListener)

        binding.cardView.setOnClickListener(ItemClickListener(this, holder, 2))

        val context = holder.context
        // Gives the volume view its two text colours: the theme's accent text colour and the
        // primary text colour.
        bindTextColors(
            textViewNumber,
            context.themeColor(R.attr.colorTextAccent),
            context.themeColor(android.R.attr.textColorPrimary)
        )

        holder.bind(BindingAction(holder, 14))
    }

    private fun bindSearchCard(holder: DelegateViewHolder) {
        val binding = holder.binding as SearchCardBinding

        // Submitting returns false, so SearchView keeps its default submit handling. Every text
        // change is forwarded immediately and reported as handled.
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean = false

            override fun onQueryTextChange(newText: String): Boolean {
                // Blank or whitespace-only input is sent as null, so the view model never receives
                // a query made only of spaces.
                viewModel.onSearchQueryChanged(newText.ifBlank { null })
                return true
            }
        })

        val context = holder.context

        // Paints the header with the main background colour and gives it 14dp padding, with 8dp at
        // the bottom. The card inside is fixed at 40dp tall.
        binding.root.setBackgroundColor(context.themeColor(R.attr.backgroundMain))
        binding.root.setPadding(14.dp, 14.dp, 14.dp, 8.dp)

        binding.cardView.updateLayoutParams {
            height = 40.dp
        }

        // Looks up an ImageView inside the SearchView by this id. The view is then shrunk to 26dp
        // square and tinted with the secondary text colour.
        val searchClose = binding.searchView.findViewById<ImageView>(
            NPFog.d(2071838161)
        )

        searchClose.updateLayoutParams {
            width = 26.dp
            height = 26.dp
        }

        ImageViewCompat.setImageTintList(
            searchClose,
            ColorStateList.valueOf(context.themeColor(R.attr.textColorSecondary))
        )

        holder.bind(BindingAction(holder, 16))
    }

    override fun onEvent(any: Any) {
        // Only HistoryAction events remove an entry; any other event is ignored.
        when (any) {
            is HistoryAction -> viewModel.removeEntry(any.entryId)
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): LayoutToolbarBinding {
        return LayoutToolbarBinding.inflate(inflater, container)
    }

    /**
     * The four animations are used, in order, when this screen enters, when it leaves, when it
     * returns on back navigation and when it is popped.
     */
    override fun applyScreenTransition(screen: CommentFormRequest, fragmentTransaction: FragmentTransaction) {
        fragmentTransaction.setCustomAnimations(
            R.anim.enter,
            R.anim.leave,
            R.anim.pop_enter,
            R.anim.pop_leave
        )
    }

    override fun onDestroyView() {
        // The adapter outlives the view because the fragment holds it. Detaching it here, before
        // the superclass tears down the binding, lets the old RecyclerView be released.
        binding.recyclerView.adapter = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, not only the first, so the list is refreshed after
        // visiting other screens.
        viewModel.ensureHistoryLoaded()
    }
}
