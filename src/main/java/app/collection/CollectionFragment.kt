/*
 * Shows one collection's page: a toolbar, a grid list and buttons for votes, favorite, comments,
 * report and more, over a view binding built by hand in createBinding. The view model's
 * collectionState flow drives the page. Each non-null value rebinds the favorite button, the vote
 * count and the vote tints, and replaces the click listeners with ones that hold that value. Its
 * event channel becomes short toasts while the view is started. onAttach must run first, since
 * onViewInflated reads the preferences it injects, and a non-default source themes the inflated
 * views through onGetLayoutInflater.
 */
package app.collection

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.media.session.a_2
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import app.ui.actions2.MenuLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.cards.GridSpanController
import app.fragment.PostFragmentFactory as CommentsArgs
import app.decoration.SpacingDecoration
import app.favorites.FavoriteToggleListener
import app.helpers.ThemeColors
import collections.ui2.ItemActionListener
import app.navigation.router
import app.core2.AppPreferences
import app.ui.dispatch.CaseDispatcher
import app.recycler.RecyclerUtils
import app.dialog2.AuthDialogFragment as ReportDialog
import screen.ValueListener as Destination
import api.SourceLookup
import app.ui.adapter.CollectionItem
import app.ui.adapter.CollectionItemAdapter
import app.ui.adapter.LoadingItem
import app.ui.binding.CollectionBinding
import app.coroutines.launchIn as launchInScope
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import ru.zenvavo.client.model.collection.Collection
import ru.zenvavo.client.model.collection.ExtendedCollection
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.VoteData
import ru.zenvavo.ui.preview.person.Person
import ru.zenvavo.ui.widgets.LibAppBarLayout
import app.di.FragmentComponentImpl
import ui.base.BaseFragment

/**
 * The fragment passes itself to its adapter, to the button listeners and to the popup handler, so
 * the overrides below are how those call back into it; several are empty and do nothing.
 */
class CollectionFragment :
    BaseFragment<CollectionBinding>(),
    FavoriteToggleListener,
    ItemActionListener
{

    // Set only in onAttach; reading it earlier throws UninitializedPropertyAccessException, and
    // onViewInflated depends on it when it binds the card count to the grid.
    lateinit var flowPreferences: AppPreferences

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The injected field, from the app component through this screen's component.
        flowPreferences = (generatedComponent() as FragmentComponentImpl).appComponent.appPreferences.get()
    }

    // Scoped to this fragment, so it outlives view recreation; its collectionState value decides
    // in onViewInflated whether the loading placeholder is shown.
    val viewModel: CollectionViewModel by viewModels()
    // Built on first use, which for a non-default source is onGetLayoutInflater; it needs the
    // activity attached and wraps it with the theme resource of the source type found from
    // sourceId.
    private val contextThemeWrapper: Context by lazy {
        ContextThemeWrapper(
            requireActivity(),
            SourceLookup.findSourceType(viewModel.sourceId).getThemeRes(requireActivity())
        )
    }
    // Created on first use in onViewInflated and released in onDestroyView, so each recreated view
    // sets up its grid with this same controller.
    private val gridController: GridSpanController by lazy { GridSpanController(this) }
    // Passed along with the loading placeholder so the list scrolls back to the top once that list
    // is applied; the view check skips the scroll when the callback runs after the view is gone.
    private val submitCallback = Runnable {
        if (view != null) {
            binding.recyclerView.scrollToPosition(0)
        }
    }
    // One adapter per fragment instance: each new RecyclerView is given this same object, so the
    // items it already holds survive the view being recreated.
    private val adapter: CollectionItemAdapter by lazy { CollectionItemAdapter(this, null, null) }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): CollectionBinding {
        // Inflated with attachToRoot false, so the container only supplies layout parameters and
        // adding the root is left to the caller.
        val root = inflater.inflate(2131558484, container, false)
        // Holds the id of the first required view that is missing
        var id = 2131361890
        // Each level writes the next id into id before looking that view up, so when a lookup
        // returns null the nesting unwinds with id naming that view; a missing recycler view, for
        // example, leaves id at the recycler's id.
        if (ViewBindings.findChildViewById<LibAppBarLayout>(root, 2131361890) != null) {
            id = 2131361961
            val buttonComments = ViewBindings.findChildViewById<MaterialButton>(root, 2131361961)
            if (buttonComments != null) {
                id = 2131361992
                val buttonFavorite = ViewBindings.findChildViewById<MaterialButton>(root, 2131361992)
                if (buttonFavorite != null) {
                    id = 2131362012
                    val buttonMore = ViewBindings.findChildViewById<MaterialButton>(root, 2131362012)
                    if (buttonMore != null) {
                        id = 2131362023
                        val buttonReport = ViewBindings.findChildViewById<MaterialButton>(root, 2131362023)
                        if (buttonReport != null) {
                            id = 2131362060
                            val buttonVoteDown = ViewBindings.findChildViewById<MaterialButton>(root, 2131362060)
                            if (buttonVoteDown != null) {
                                id = 2131362061
                                val buttonVoteUp = ViewBindings.findChildViewById<MaterialButton>(root, 2131362061)
                                if (buttonVoteUp != null) {
                                    id = 2131362127
                                    val collapsingContent = ViewBindings.findChildViewById<ConstraintLayout>(root, 2131362127)
                                    if (collapsingContent != null) {
                                        id = 2131362315
                                        val coverView = ViewBindings.findChildViewById<ShapeableImageView>(root, 2131362315)
                                        if (coverView != null) {
                                            id = 2131362390
                                            val layoutBottom = ViewBindings.findChildViewById<ConstraintLayout>(root, 2131362390)
                                            if (layoutBottom != null) {
                                                id = 2131362454
                                                val layoutTopButtons = ViewBindings.findChildViewById<LinearLayout>(root, 2131362454)
                                                if (layoutTopButtons != null) {
                                                    id = 2131362692
                                                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(root, 2131362692)
                                                    if (recyclerView != null) {
                                                        id = 2131362935
                                                        val titleView = ViewBindings.findChildViewById<TextView>(root, 2131362935)
                                                        if (titleView != null) {
                                                            id = 2131362989
                                                            val votesView = ViewBindings.findChildViewById<TextView>(root, 2131362989)
                                                            if (votesView != null) {
                                                                id = 2131363010
                                                                val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(root, 2131363010)
                                                                if (toolbar != null) {
                                                                    // The root is cast to CoordinatorLayout, so a layout
                                                                    // whose root is another type fails here with
                                                                    // ClassCastException.
                                                                    return CollectionBinding(
                                                                        root as CoordinatorLayout,
                                                                        buttonComments,
                                                                        buttonFavorite,
                                                                        buttonMore,
                                                                        buttonReport,
                                                                        buttonVoteDown,
                                                                        buttonVoteUp,
                                                                        collapsingContent,
                                                                        coverView,
                                                                        layoutBottom,
                                                                        layoutTopButtons,
                                                                        recyclerView,
                                                                        titleView,
                                                                        votesView,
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
                        }
                    }
                }
            }
        }
        // Reached only when some required view is absent; getResourceName turns the id into its
        // package:type/entry name for the message.
        val missingId = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $missingId")
    }

    override fun onViewInflated(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) {
        // The callback sets the toolbar's top padding to the top inset, replacing any top padding
        // it had, so the toolbar content starts below that inset.
        applyWindowInsets(binding.root, 7) { insets ->
            binding.toolbar.updatePadding(top = insets.top)
        }

        // Runs only on a fresh start. After a restore savedInstanceState is non-null, so the
        // comments screen opened from the commentId argument is not opened a second time, and the
        // -1 default marks that argument as absent.
        if (savedInstanceState == null) {
            val pendingCommentId = requireArguments().getLong("commentId", -1L)
            if (pendingCommentId != -1L) {
                val args = CommentsArgs(
                    viewModel.sourceId,
                    "collection",
                    viewModel.collectionId,
                    pendingCommentId,
                    null,
                    false,
                )
                // The destination is keyed "comments" and carries the source, the "collection"
                // type, the collection id and the pending comment id.
                router().navigateTo(Destination("comments", args, false))
            }
        }

        val b = binding

        b.toolbar.apply {
            setNavigationIcon(2131231077)
            setNavigationIconTint(ThemeColors.resolveColor(requireContext(), 2130969959))
            // Goes through the activity's back dispatcher, so any registered back callbacks run
            // before the default back handling.
            setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        }

        // Kept hidden until the firstPageLoading observer below reports false.
        b.layoutBottom.isVisible = false

        val recyclerView = b.recyclerView

        // The GridLayoutManager that the decoration and bindCardsCount use comes from this setup;
        // if there is none, the decoration step below is skipped, while the cast passed to
        // bindCardsCount throws.
        RecyclerUtils.setupGrid(recyclerView, resources.getDimension(2131165276).toInt(), gridController)

        val spacing = a_2.u(6)

        (recyclerView.layoutManager as? GridLayoutManager)?.let { manager ->
            recyclerView.addItemDecoration(SpacingDecoration(manager.spanCount, spacing, 0))
        }

        val bottomPadding = resources.getDimension(2131165267).toInt()

        // Only the bottom padding is replaced by the dimension; the left, top and right paddings
        // stay as the layout set them.
        recyclerView.setPadding(
            recyclerView.paddingLeft,
            recyclerView.paddingTop,
            recyclerView.paddingRight,
            bottomPadding
        )

        recyclerView.adapter = adapter

        // Declares that adapter changes never resize the RecyclerView itself, which lets it skip a
        // relayout of its parents on item updates.
        recyclerView.setHasFixedSize(true)

        flowPreferences.bindCardsCount(recyclerView.layoutManager as GridLayoutManager, this)

        // The title is cleared and given a background and a minimum width, so it keeps that width
        // while it has no text.
        b.titleView.apply {
            text = null
            background = ContextCompat.getDrawable(requireContext(), 2131231154)
            minWidth = a_2.u(46)
        }

        a_2.e(b.buttonReport, 0.0f, null, 0.0f, 7)
        a_2.e(b.buttonComments, 0.0f, null, 0.0f, 7)
        a_2.e(b.buttonFavorite, 0.0f, null, 0.0f, 7)

        // The single LoadingItem is shown only while no collection is held; after a recreation
        // with a value already loaded, the reused adapter keeps its items and the list is not
        // reset.
        if (viewModel.collectionState.value == null) {
            adapter.setItems(listOf<CollectionItem>(LoadingItem), submitCallback)
        }

        // Observed with the view's lifecycle, so it stops with the view; the bottom layout appears
        // when loading is false and hides again whenever it turns true.
        viewModel.firstPageLoading.observe(viewLifecycleOwner) { isLoading ->
            binding.layoutBottom.isVisible = !isLoading
        }

        a_2.L(binding.buttonVoteUp, viewModel.nextPageLoading, viewLifecycleOwner, 0.5f)
        a_2.L(binding.buttonVoteDown, viewModel.refreshLoading, viewLifecycleOwner, 0.5f)

        val collectionState = viewModel.collectionState
        val stateOwner = viewLifecycleOwner
        // repeatOnLifecycle cancels collection when the view stops and starts it again each time
        // the view returns to STARTED.
        stateOwner.lifecycleScope.launch {
            stateOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectionState.collect { collection ->
                    if (collection != null) {
                        bindCollection(collection)
                        // vote is asserted non-null, so a collection without vote data throws
                        // NullPointerException inside this collector.
                        bindVoteData(collection.vote!!)
                        // The page's buttons, as CollectionStateCollector sets them on each state.
                        b.votesView.setOnClickListener(CollectionItemClickListener(0, this@CollectionFragment, collection))
                        b.buttonMore.setOnClickListener(CollectionActionListener(this@CollectionFragment, 1))
                        b.buttonComments.setOnClickListener(CollectionActionListener(this@CollectionFragment, 2))
                        b.buttonReport.setOnClickListener(CollectionActionListener(this@CollectionFragment, 3))
                        // Listeners are replaced on every emission, so those built with the
                        // collection act on the latest value.
                        b.buttonVoteUp.setOnClickListener(CollectionItemClickListener(3, this@CollectionFragment, collection))
                        b.buttonVoteDown.setOnClickListener(CollectionItemClickListener(4, this@CollectionFragment, collection))
                    }
                }
            }
        }

        // receiveAsFlow hands each event to one collector only once; events sent while the view is
        // stopped are received when collection resumes.
        val events = viewModel.eventChannel.receiveAsFlow()
        val eventsOwner = viewLifecycleOwner
        eventsOwner.lifecycleScope.launch {
            eventsOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                events.collect { message ->
                    Toast.makeText(requireContext(), (message as ru.zenvavo.client.model.Toast).message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onRetry() {
    }

    fun showReportDialog() {
        // The default source sends no themeId, leaving the dialog without a theme override; any
        // other source passes its theme resource, the same one onGetLayoutInflater applies to this
        // page.
        val themeId = if (viewModel.sourceId == SourceLookup.defaultSource.apiSlug) {
            null
        } else {
            SourceLookup.findSourceType(viewModel.sourceId).getThemeRes(requireActivity())
        }

        val collectionId = viewModel.collectionId

        // The bundle names the collection as its target under type, model and reportableType, with
        // version 2.
        val report = Bundle().apply {
            putLong("targetId", collectionId)

            putString("type", "collection")
            putString("model", "collection")
            putString("reportableType", "collection")
            putInt("version", 2)

            themeId?.let { putInt("themeId", it) }
        }

        ReportDialog().apply {
            arguments = report
        }.show(
            parentFragmentManager,
            "ReportDialog"
        )
    }

    /** The list's adapter, for the page's span lookup (CollectionLazyFactory). */
    val itemsAdapter get() = adapter

    /** The more button's popup: a tap on its menu's entry goes to PopupMenuHandler with [isOwner]. */
    fun handleMenuAction(popup: PopupWindow, isOwner: Boolean) {
        // The popup's content must be a ViewGroup whose first child is a MenuLayout; either cast
        // throws ClassCastException otherwise.
        val menu = (popup.contentView as ViewGroup).getChildAt(0) as MenuLayout
        PopupMenuHandler(menu, isOwner, this).invoke(popup)
    }

    /** [bindVoteData] under the name the vote callback (CollectionMenuHandler) calls. */
    fun bindVotes(voteData: VoteData) = bindVoteData(voteData)

    // The count shows upVotes minus downVotes, so 5 up and 8 down gives -3 in the end color, and 0
    // gets the neutral color. Only userVote 1 highlights the up button and only userVote 0 the
    // down button, each with its color as the icon tint and a faint background at alpha 20 out of
    // 255. Any other value leaves both buttons neutral with a transparent background.
    fun bindVoteData(voteData: VoteData) {
        val b = binding

        val vote = voteData.userVote

        val rating = voteData.upVotes - voteData.downVotes

        val startColor = ThemeColors.resolveColor(requireContext(), 2130969231)

        val endColor = ThemeColors.resolveColor(requireContext(), 2130969727)

        val ratingText = rating.toString()

        b.votesView.apply {
            text = ratingText

            val color = when {
                rating > 0 -> startColor
                rating < 0 -> endColor
                else -> ThemeColors.resolveColor(requireContext(), 2130969962)
            }

            setTextColor(color)
        }

        ColorStateList.valueOf(
            if (vote == 1) {
                startColor
            } else {
                ThemeColors.resolveColor(requireContext(), 2130969962)
            }
        ).let { colorStateList ->
            b.buttonVoteUp.apply {
                iconTint = colorStateList
                backgroundTintList = when (vote) {
                    1 -> ColorStateList.valueOf(startColor).withAlpha(20)
                    else -> ColorStateList.valueOf(Color.TRANSPARENT)
                }
            }
        }

        ColorStateList.valueOf(
            if (vote == 0) {
                endColor
            } else {
                ThemeColors.resolveColor(requireContext(), 2130969962)
            }
        ).let { colorStateList2 ->
            b.buttonVoteDown.apply {
                iconTint = colorStateList2
                backgroundTintList = when (vote) {
                    0 -> ColorStateList.valueOf(endColor).withAlpha(20)
                    else -> ColorStateList.valueOf(Color.TRANSPARENT)
                }
            }
        }
    }

    // isHidden picks both the icon and its tint color; the favorite button's text is the
    // collection's rating, so a rating of 12 shows 12.
    fun bindCollection(collection: ExtendedCollection) {
        val b = binding

        val color = ThemeColors.resolveColor(
            requireContext(),
            if (collection.isHidden) 2130969727 else 2130969959
        )

        val icon = if (collection.isHidden) 2131231009 else 2131231010

        b.buttonFavorite.apply {
            setIconResource(icon)
            text = collection.rating.toString()
            iconTint = ColorStateList.valueOf(color)
        }
    }

    override fun onCollectionLoaded(collection: Collection) {
    }

    // The key includes the media's timestamp, so each media item gets its own destination key.
    override fun onMediaSelected(media: Media) {
        router().navigateTo(
            Destination("preview_${media.timestamp}", CaseDispatcher(media, 16, null), false)
        )
    }

    // The key combines slugUrl and model, so the same slug under a different model gets a separate
    // destination key.
    override fun onPersonSelected(person: Person) {
        router().navigateTo(
            Destination("person_${person.slugUrl}_${person.model}", CaseDispatcher(person, 19, null), false)
        )
    }

    // Only an ExtendedCollection triggers a reload. The list is emptied and any previous refresh
    // job is cancelled before a new one starts on Dispatchers.Default. That job stores the fetched
    // collection in collectionState, which the collector in onViewInflated then binds.
    override fun onItemUpdated(any: Any) {
        if (any is ExtendedCollection) {
            adapter.setItems(null)
            val model = viewModel
            model.refreshJob?.cancel(null)
            model.refreshJob = model.launchInScope(Dispatchers.Default) {
                collectionRefreshCoroutine(model)
            }
        }
    }

    // A null item throws IllegalStateException; a non-null one is accepted with no further effect.
    override fun onItemClick(position: Int, item: Any?) {
        checkNotNull(item)
    }

    override fun add(position: Int) {
    }

    override fun onRefresh() {
    }

    override fun onQueryChanged(query: String?) {
    }

    override fun onDataEmpty() {
    }

    override fun onRangeChanged(start: Int, count: Int) {
    }

    override fun onStatusChanged(status: Int) {
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // The default source keeps the inflater it is given. Any other source inflates through a
        // clone bound to contextThemeWrapper, so views inflated for this fragment take that
        // source's theme.
        val isDefaultSource = viewModel.sourceId == SourceLookup.defaultSource.apiSlug

        val inflater = super.onGetLayoutInflater(savedInstanceState)

        if (isDefaultSource) return inflater

        return inflater.cloneInContext(contextThemeWrapper)
    }

    override fun onResultReceived(requestKey: Int, favorite: String?) {
    }

    override fun onStateSaved(key: Int, any: Parcelable) {
    }

    override fun onClear() {
    }

    // The view's grid is gone at this point, so the controller is released here and set up again
    // with the next view.
    override fun onDestroyView() {
        super.onDestroyView()
        gridController.release()
    }
}
