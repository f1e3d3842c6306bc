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
import app.comment.CommentFormRequest
import app.decoration.DividerDecoration
import app.download.ui.BindingAction
import app.helpers.addPressAnimation
import app.helpers.bindTextColors
import app.helpers.dp
import app.helpers.reportError
import app.helpers.runPopupAttach
import app.helpers.themeColor
import app.navigation.router
import app.pages.EventListener
import app.reader.branches.ColumnBinding
import app.ui.binding.LayoutToolbarBinding
import app.ui.binding.MediaCardBinding
import app.ui.binding.SearchCardBinding
import app.ui.delegates2.ShapeAppearanceBuilder
import app.ui.fragment.SkipRule
import delegates.DelegateViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import adapter.BindingInflater
import adapter.DelegateFactory
import adapter.DelegationAdapter
import adapter.ItemClickListener
import adapter.ItemTypeMatcher
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import np.NPFog
import ru.zenvavo.ui.widgets.controls.MenuItem
import ui.base.BranchActionListener
import ui.base.BaseFragment

class HistoryFragment : BaseFragment<LayoutToolbarBinding>(), EventListener, BranchActionListener {

    private val viewModel: HistoryViewModel by viewModels()
    private lateinit var optionsButton: MaterialButton

    /**
     * Built once per fragment, on first use, and kept across view recreation; each new
     * RecyclerView gets the same adapter.
     */
    private val adapter by lazy {
        DelegationAdapter(
            MultiTypeDiffCallback(18),
            ColumnBinding(
                BindingInflater.cardDelegate,
                ItemTypeMatcher(3, 0),
                ::bindCard,
                DelegateFactory.mediaDelegate
            ),
            ColumnBinding(
                BindingInflater.chipDelegate,
                ItemTypeMatcher(3, 3),
                ::bindSearchCard,
                DelegateFactory.labelDelegate
            ),
            ColumnBinding(
                BindingInflater.textDelegate,
                ItemTypeMatcher(3, 2),
                DelegateFactory.teamDelegate,
                DelegateFactory.userDelegate
            ),
            ColumnBinding(
                BindingInflater.listDelegate,
                ItemTypeMatcher(3, 1),
                DelegateFactory.sourceDelegate,
                DelegateFactory.sourceListDelegate
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        applyInsets(binding.root, 7) { insets ->
            val bottomInset = insets.getInsetsIgnoringVisibility(
                WindowInsetsCompat.Type.navigationBars()
            ).bottom

            // Bottom padding is the navigation bar height plus 12dp, e.g. a 48px bar at density 2
            // gives 48 + 24 = 72px, so the last row can scroll clear of the bar.
            binding.recycler.updatePadding(bottom = bottomInset + 12.dp)
        }

        binding.toolbar.apply {
            setNavigationIcon(R.drawable.ic_back)
            setNavigationIconTint(requireContext().themeColor(R.attr.textColorSecondary))
            setNavigationOnClickListener {
                router.exit()
            }
            title = getString(R.string.channel_history)
        }

        binding.layoutToolbar.updateLayoutParams<AppBarLayout.LayoutParams> {
            // Zero flags keep the toolbar pinned instead of scrolling away with the list.
            scrollFlags = 0
        }

        binding.layoutToolbarButtons.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            marginEnd = 6.dp
        }

        optionsButton = MaterialButton(
            requireContext(),
            null
        ).apply {
            // MaterialButton adds a minimum width, vertical insets and padding by default;
            // clearing them lets the 36dp square hold only the 13dp icon.
            minWidth = 0
            insetTop = 0
            insetBottom = 0
            shapeAppearanceModel = ShapeAppearanceBuilder().setAllCornerSizes(18f.dp).build()
            iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
            isAllCaps = false

            icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_filter)
            iconSize = 13.dp
            iconPadding = 0

            backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
            // Drops the elevation animation so the transparent button shows no shadow when
            // pressed.
            stateListAnimator = null
            setPadding(0, 0, 0, 0)

            addPressAnimation(0.97f)

            setOnClickListener {
                val items = buildList {
                    add(
                        MenuItem(
                            text = getString(R.string.clear_history),
                            icon = R.drawable.ic_delete,
                            tint = requireContext().themeColor(R.attr.colorErrorText)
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
                        buildItems()
                    }

                optionsButton.runPopupAttach(
                    contentView = { layout },
                    onAttach = { popup ->
                        layout.setOnItemClickListener {
                            // The menu holds a single entry, so any item click means clearing
                            // history; the popup is dismissed first.
                            popup.dismiss()
                            viewModel.clearHistory()
                        }
                    }
                )
            }
        }

        binding.layoutToolbarButtons.addView(optionsButton, 36.dp, 36.dp)

        val manager = LinearLayoutManager(context)

        binding.recycler.apply {
            layoutManager = manager
            adapter = this@HistoryFragment.adapter
            // List replacements from the flow apply without change animations.
            itemAnimator = null
            // Resets all padding; the insets callback above sets the bottom again whenever insets
            // are applied.
            setPadding(0, 0, 0, 12.dp)
            addItemDecoration(
                DividerDecoration(
                    requireContext(),
                    drawableRes = R.drawable.divider,
                    autoSkip = SkipRule(4)
                )
            )
        }

        binding.swipeRefresh.apply {
            setProgressBackgroundColorSchemeColor(
                requireContext().themeColor(R.attr.backgroundDp08)
            )
            setColorSchemeColors(requireContext().themeColor(R.attr.colorAccent))
            setOnRefreshListener {
                viewModel.refresh()
            }
        }

        // One owner is captured so the launch scope and the repeat lifecycle refer to the same
        // view lifecycle.
        val itemsOwner = viewLifecycleOwner
        val displayItems = viewModel.displayItems
        itemsOwner.lifecycleScope.launch {
            // Runs while the view is at least CREATED, so the list keeps updating while the screen
            // is stopped; collection ends when the view is destroyed, and a recreated view starts
            // its own collector.
            itemsOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                displayItems.collect { items ->
                    adapter.items = items
                }
            }
        }

        // Only the end of loading is acted on; the swipe gesture itself turns the spinner on.
        viewModel.stateHolder.observe(viewLifecycleOwner) { isLoading ->
            if (!isLoading) binding.swipeRefresh.isRefreshing = false
        }

        // Events come from a channel: receiveAsFlow hands each command to one collector only, so a
        // toast or navigation fires once rather than replaying after the view is recreated.
        val events = viewModel.events.receiveAsFlow()
        val eventsOwner = viewLifecycleOwner
        eventsOwner.lifecycleScope.launch {
            eventsOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                events.collect { command ->
                    when (command) {
                        is HistoryCommand.ShowToast -> {
                            showToast(getString(command.messageRes))
                        }

                        is HistoryCommand.NavigateToUser -> {
                            runNavigation(command::user)
                        }

                        is HistoryCommand.NavigateToMediaBranch -> {
                            runNavigation(command::mediaBranch)
                        }

                        is HistoryCommand.NavigateToSource -> {
                            runNavigation(command::source)
                        }

                        is HistoryCommand.NavigateToTeam -> {
                            runNavigation(command::team)
                        }
                    }
                }
            }
        }
    }

    private fun bindCard(holder: DelegateViewHolder) {
        val binding = holder.binding as MediaCardBinding

        // The indexes 0, 1 and 2 tell the shared listener which part of the card was tapped: the
        // row, the number or the cover card.
        binding.root.setOnClickListener(ItemClickListener(this, holder, 0))

        val numberClickListener = ItemClickListener(this, holder, 1)
        val textViewNumber = binding.textViewNumber
        textViewNumber.setOnClickListener(numberClickListener)

        binding.cardView.setOnClickListener(ItemClickListener(this, holder, 2))

        val context = holder.context
        bindTextColors(
            textViewNumber,
            context.themeColor(R.attr.colorTextAccent),
            context.themeColor(android.R.attr.textColorPrimary)
        )

        holder.bind(BindingAction(holder, 14))
    }

    private fun bindSearchCard(holder: DelegateViewHolder) {
        val binding = holder.binding as SearchCardBinding

        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to SearchView's default handling; filtering happens on
            // every change instead.
            override fun onQueryTextSubmit(query: String): Boolean = false

            override fun onQueryTextChange(newText: String): Boolean {
                // Blank or whitespace-only input becomes null, so it counts as no filter rather
                // than as a query.
                viewModel.onSearchQueryChanged(newText.ifBlank { null })
                return true
            }
        })

        val context = holder.context

        binding.root.setBackgroundColor(context.themeColor(R.attr.backgroundMain))
        binding.root.setPadding(14.dp, 14.dp, 14.dp, 8.dp)

        binding.cardViewSearch.updateLayoutParams {
            height = 40.dp
        }

        // Close button inside the SearchView, resized and tinted to match the other secondary
        // icons.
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
        // Only CollectionFragment events remove an entry; any other event is ignored.
        when (any) {
            is CollectionFragment -> viewModel.removeEntry(any.entryId)
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): LayoutToolbarBinding {
        return LayoutToolbarBinding.inflate(inflater, container)
    }

    override fun applyScreenTransition(screen: CommentFormRequest, fragmentTransaction: FragmentTransaction) {
        fragmentTransaction.setCustomAnimations(
            R.anim.enter,
            R.anim.leave,
            R.anim.pop_enter,
            R.anim.pop_leave
        )
    }

    override fun handleError(code: Int, error: Any?) {
        reportError(error)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from screens opened from this list.
        viewModel.ensureHistoryLoaded()
    }
}
