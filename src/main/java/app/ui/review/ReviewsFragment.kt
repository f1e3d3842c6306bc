/*
 * Shows a paged grid of reviews with a toolbar, filter and create buttons, and pull-to-refresh,
 * all backed by ReviewsViewModel. The list adapter is built once for the fragment, while the
 * span-lookup decoration and the text formatter are rebuilt for each view. Incoming events and
 * sheet results either edit the view model's resultsFlow directly or change one of its filter
 * states. Retry and source changes call reload. The LiveData observers and the uiState collector
 * are bound to the view lifecycle, so they stop when the view is destroyed and start again for
 * each new view.
 */
package app.ui.review

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.ui.binding.ToolbarBindingG
import app.insets.InsetsPaddingListener
import app.insets.LiveDataObserver
import app.recycler.ProfileEventHandler
import app.helpers.ThemeColors
import app.pages.EventListener
import app.ban.LoadMoreScrollListener
import app.review.ui.CallbackDispatcher
import app.richtext.RichTextFormatter
import app.text.links.HeaderSpanSizeLookup
import app.activity.UiActionRunnable
import app.ui.actions2.ControlsSheetListener
import app.ignore.list.DelegatingAdapter as ReviewsAdapter
import app.reader.settings.ViewModelProducer
import app.recycler.RecyclerUtils
import kotlinx.coroutines.launch
import ru.zenvavo.client.model.review.Review
import ru.zenvavo.R
import ru.zenvavo.client.source.SourceType
import ui.base.BaseFragment

class ReviewsFragment : BaseFragment<ToolbarBindingG>(),
    ProfileEventHandler,
    ControlsSheetListener,
    EventListener {
    val viewModel: ReviewsViewModel by viewModels(ownerProducer = ViewModelProducer(14, this))

    /**
     * Built once for the fragment and reused across views, unlike decorationLazy. With 0 as its
     * second argument, ReviewScreenProvider yields the object that is later cast to
     * ReviewsAdapter.
     */
    val adapterLazy = lazy {
        ReviewScreenProvider(this, 0).invoke()
    }

    val reviewCreateListener = UiActionRunnable(26, this)

    /**
     * Set in onViewInflated, so it is null before the first view. While it is null, reload only
     * resets the view model.
     */
    var scrollListener: LoadMoreScrollListener? = null

    // Made for each view of the list, and dropped with that view.
    private var decorationLazyOfView: Lazy<Any?>? = null

    /**
     * Reuses the lazy stored for the current view. After onDestroyView clears it, the next read
     * creates and stores a new lazy, whose value is cast to HeaderSpanSizeLookup.
     */
    val decorationLazy: Lazy<Any?> get() = decorationLazyOfView ?: lazy {
        ReviewScreenProvider(this, 1).invoke()
    }.also { decorationLazyOfView = it }

    var shimmerHelper: RichTextFormatter? = null

    /**
     * The decoration's lazy is made for each view and dropped with it, after its span cache is
     * reset with each view. The formatter is dropped because it holds the old view's context.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (decorationLazy.value as HeaderSpanSizeLookup).resetSpanIndexCache()
        decorationLazyOfView = null
        shimmerHelper = null
    }

    override fun onEvent(networkErrorEvent: Any) {
        checkNotNull(networkErrorEvent)
    }

    fun isHeaderEnabled(): Boolean {
        return false
    }

    override fun onEvent(eventType: Int, eventData: Any) {
        when (eventType) {
            1 -> {
                // Type 1 puts a new review at the top of the list. The list is copied and
                // reassigned rather than changed in place. A null value starts a list holding only
                // this review, and data that is not a Review is ignored.
                if (eventData is Review) {
                    val model = viewModel
                    val resultsFlow = model.resultsFlow
                    val value = resultsFlow.value
                    (if (value != null) value.toMutableList() else ArrayList()).apply {
                        add(0, eventData)
                    }.let {
                        resultsFlow.value = it
                    }
                }
            }

            3 -> {
                val model = viewModel
                // Type 3 removes a review by id, and eventData must be a Long or the cast throws.
                // Only the first match is removed, and every element must be a Review for the
                // lambda's cast. A null list is left as it is.
                val reviewId = eventData as Long
                val resultsFlow = model.resultsFlow
                resultsFlow.value?.toMutableList()?.apply {
                    val review = firstOrNull { (it as Review).id == reviewId }
                    if (review != null) remove(review)
                }?.let {
                    resultsFlow.value = it
                }
            }
        }
    }

    override fun onControlsSheetResult(tagType: String?, index: Int?, value: Any?) {
        // The arguments shift roles: index picks the filter group and value picks the position in
        // it. So index 1 with value 2 sets evaluationState to SortField.values()[2]. A null index,
        // or a value that is not an Int, ends the call with no change.
        onFilterSelected(index ?: return, value as? Int ?: return, tagType.orEmpty())
    }

    /**
     * An index outside the chosen enum gives null from getOrNull and is ignored. Any type other
     * than 0, 1 or 2 is also ignored.
     */
    fun onFilterSelected(type: Int, index: Int, caption: String) {
        when (type) {
            0 -> {
                val item = CollectionFragment.values().getOrNull(index)
                if (item != null) {
                    viewModel.sortState.setValue(item)
                }
            }
            1 -> {
                val item2 = SortField.values().getOrNull(index)
                if (item2 != null) {
                    viewModel.evaluationState.setValue(item2)
                }
            }
            2 -> {
                val item3 = ParentFragment.values().getOrNull(index)
                if (item3 != null) {
                    viewModel.typeState.setValue(item3)
                }
            }
        }
    }

    fun onRetry() {
        reload()
    }

    override fun onSourceSelected(type: SourceType?) {
        reload()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ToolbarBindingG {
        return ToolbarBindingG.inflate(inflater, container)
    }

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        val context = requireContext()
        android.support.v4.media.session.a_2.u(10)
        shimmerHelper = RichTextFormatter(context).apply {
            deferredApply = false
            inlineMode = false
            allowImages = true
            allowLinks = true
        }
        applyInsets(binding.root, 7, InsetsPaddingListener(21, this))
        val viewBinding = binding

        val toolbar = viewBinding.toolbar
        toolbar.setNavigationIcon(R.drawable.back)
        toolbar.setNavigationIconTint(ThemeColors.resolveColor(requireContext(), R.attr.headerIcon))
        toolbar.setNavigationOnClickListener(ReviewScreenClickListener(this, 0))
        toolbar.title = getString(R.string.reviews_title)

        val recyclerView = viewBinding.recyclerView
        RecyclerUtils.setupGrid(
            recyclerView,
            resources.getDimension(R.dimen.content_padding).toInt(),
            decorationLazy.value as HeaderSpanSizeLookup
        )
        recyclerView.clipToPadding = false
        // The layout manager must already be installed by setupGrid, because the !! below throws
        // if it is null.
        val layoutManager = recyclerView.layoutManager
        val listener = LoadMoreScrollListener(this, layoutManager!!)
        scrollListener = listener
        recyclerView.addOnScrollListener(listener)
        // Only the bottom padding is replaced; the other three sides keep their current values.
        val bottomPadding = android.support.v4.media.session.a_2.u(6)
        recyclerView.setPadding(recyclerView.paddingLeft, recyclerView.paddingTop, recyclerView.paddingRight, bottomPadding)
        recyclerView.setAdapter(adapterLazy.value as ReviewsAdapter)
        recyclerView.setHasFixedSize(true)

        val buttonFilter: View = viewBinding.buttonFilter
        android.support.v4.media.session.a_2.a(buttonFilter, 0.97f, 0f, false, 6)
        val buttonCreate = viewBinding.buttonCreate
        android.support.v4.media.session.a_2.a(buttonCreate, 0.97f, 0f, false, 6)
        buttonCreate.text = getString(R.string.create_review)
        // Checked once, when the view is built.
        buttonCreate.visibility =
            if (viewModel.authManager.isLoggedIn()) View.VISIBLE else View.GONE
        buttonFilter.setOnClickListener(ReviewScreenClickListener(this, 1))
        buttonCreate.setOnClickListener(ReviewScreenClickListener(this, 2))

        val backgroundColor = ThemeColors.resolveColor(requireContext(), R.attr.pageBackground)
        val swipeRefresh = viewBinding.swipeRefresh
        swipeRefresh.setProgressBackgroundColorSchemeColor(backgroundColor)
        swipeRefresh.setColorSchemeColors(ThemeColors.resolveColor(requireContext(), R.attr.onboardingAccent))
        swipeRefresh.setOnRefreshListener(CallbackDispatcher(2, this))

        // All four observers use viewLifecycleOwner, so they are removed with the view and added
        // again for each new view.
        viewModel.loadingState.observe(
            viewLifecycleOwner,
            LiveDataObserver(
                27,
                ReviewScreenCallback(this, 0)
            )
        )
        viewModel.sortState.observe(
            viewLifecycleOwner,
            LiveDataObserver(
                27,
                ReviewScreenCallback(this, 1)
            )
        )
        viewModel.typeState.observe(
            viewLifecycleOwner,
            LiveDataObserver(
                27,
                ReviewScreenCallback(this, 2)
            )
        )
        viewModel.evaluationState.observe(
            viewLifecycleOwner,
            LiveDataObserver(
                27,
                ReviewScreenCallback(this, 3)
            )
        )
        val model = viewModel
        val lifecycleOwner = viewLifecycleOwner
        // Launched in the view's lifecycle scope, so this coroutine is cancelled when the view is
        // destroyed.
        lifecycleOwner.lifecycleScope.launch(
            block = RepeatOnLifecycleContinuation(lifecycleOwner, model.uiState, this)
        )
    }

    /**
     * Resets the scroll listener first, then resets the view model. Before the first view the
     * listener is null, and the safe call skips it.
     */
    fun reload() {
        scrollListener?.reset()
        viewModel.reset(true)
    }
}
