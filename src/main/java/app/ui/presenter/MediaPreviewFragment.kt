/*
 * Shows a title's detail content as a RecyclerView list inside a parent TitleFragment, sharing
 * MangaDetailViewModel with that parent. When the view is created, the list gets an ItemsAdapter
 * from ItemsFactory, and ItemsLoadCoroutine starts in the view's lifecycle scope. The
 * MediaViewCallbacks methods then handle actions from the list. Paging appends a LoadingItem and
 * loads more on the IO dispatcher, and other callbacks navigate through the parent's router to
 * person, team, media, catalog and preview screens. Several callbacks cast requireParentFragment()
 * to TitleFragment, so this fragment must be a child of one.
 */
package app.ui.presenter

import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.comments4.MangaDetailViewModel
import app.comments4.TitleFragment
import app.comments4.UnitEvent
import app.favourite.PersonListFragment
import app.fragment.PreviewRequestFactory
import app.helpers.ThemeColors
import app.html.spans.HtmlRenderer
import enums.PersonTypeMapper
// The failed stats' row, whose button retries (ItemTypeMatcher 2), is LoadingItem.
import app.model2.LoadingItem as ErrorItem
import app.model2.ItemsAdapter
import app.model2.LoadingItem
import com.github.terrakok.cicerone.androidx.FragmentScreen
import app.reader.ResultHandler
import app.review.ui.CallbackDispatcher
import app.navigation.router
import app.coroutines.launchIn
import api.SourceLookup
import ui.base.BaseFragment
import app.ui.binding.RecyclerListBinding
import app.bookmarks.folder.ColorPickerDialog
import app.ui.dispatch.CaseDispatcher
import app.ui.search.MediaType
import app.util2.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.zenvavo.R
import ru.zenvavo.client.model.filter.IndependentFilter
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.ui.preview.person.Person

class MediaPreviewFragment : BaseFragment<RecyclerListBinding>(), MediaViewCallbacks {

    /**
     * The view model is scoped to the parent fragment, so this fragment and its parent share one
     * instance.
     */
    internal val viewModel: MangaDetailViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    /**
     * It is created for each view in onViewInflated and set to null in onDestroyView, so it is
     * non-null only while a view exists.
     */
    internal var cardsAdapter: HtmlRenderer? = null

    private var recyclerView: RecyclerView? = null

    /** Read by the list's RecyclerTouchListener on a down event: a reset to run, and the method it calls. */
    var pendingReset: Any? = null
    var recyclerMethod: Any? = null

    /**
     * The adapter is built on first access during the recycler setup in onViewCreated. The result
     * of invoking ItemsFactory(0, this) is cast to ItemsAdapter, and the cast throws for any other
     * type.
     */
    internal val adapter = lazy { ItemsFactory(0, this)() as ItemsAdapter }
    private val spacingDecoration = lazy { ColorPickerDialog() }

    override fun bindRecycler(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // For a non-local source, the inflater is cloned onto the parent TitleFragment's
        // contextThemeWrapper, so this fragment's views take that wrapper's theme. A local source
        // keeps the default inflater.
        val isLocalSource = viewModel.isLocalSource()
        return super.onGetLayoutInflater(savedInstanceState).let {
            if (isLocalSource) it
            else it.cloneInContext(
                (requireParentFragment() as TitleFragment).contextThemeWrapper
            )
        }
    }

    override fun createBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ) = RecyclerListBinding.inflate(inflater, container)

    override fun onViewInflated(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) {
        cardsAdapter = HtmlRenderer(requireContext(), false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding

        binding.recyclerList.apply {
            layoutManager = LinearLayoutManager(this@MediaPreviewFragment.context)
            // Only the bottom padding is replaced; the other three sides keep their current
            // values.
            val halfPadding = a_2.u(16)
            setPadding(paddingLeft, paddingTop, paddingRight, halfPadding)
            // With no item animator, list updates such as the LoadingItem swap in onLoadMore are
            // not animated.
            setItemAnimator(null)
            setNestedScrollingEnabled(true)
            setBackgroundColor(ThemeColors.resolveColor(requireContext(), R.attr.colorSurface))
            adapter = this@MediaPreviewFragment.adapter.value
            addOnItemTouchListener(RecyclerTouchListener(this@MediaPreviewFragment, binding))
        }

        // The coroutine runs in the view's lifecycle scope, so loading is cancelled when the view
        // is destroyed and starts again for each new view.
        viewLifecycleOwner.lifecycleScope.launch {
            ItemsLoadCoroutine(this@MediaPreviewFragment).load()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        cardsAdapter = null
    }

    override fun onLoadMore() {
        val viewModel = viewModel
        val items = viewModel.items
        // A trailing error item is replaced by the loading item
        items.value = buildList {
            // ErrorItem is an alias of LoadingItem, so this check matches any trailing
            // LoadingItem. A list [A, LoadingItem] comes out as [A, LoadingItem] again without
            // gaining a second one, while [A, B] becomes [A, B, LoadingItem].
            if (items.value.lastOrNull() is ErrorItem) {
                addAll(items.value.subList(0, items.value.size - 1))
            } else {
                addAll(items.value)
            }
            add(LoadingItem)
        }
        // The list is updated first on the calling thread. loadMore then runs on the IO dispatcher
        // through the view model's own launch, which is not tied to this view.
        viewModel.launchIn(Dispatchers.IO) {
            viewModel.loadMore()
        }
    }

    /**
     * The call goes to the parent; the cast throws if the parent is not a TitleFragment.
     */
    override fun onRefresh() {
        (requireParentFragment() as TitleFragment).showRateDialog()
    }

    override fun onScrollTo(type: Int) {
        // The incoming type is mapped to an index before it is stored as the personType argument.
        val personType = PersonTypeMapper.toIndex(type)
        // showNow commits the sheet right away in the parent's child fragment manager, under the
        // tag PersonsBottomSheet.
        PersonListFragment().apply {
            arguments = Bundle().apply {
                putInt("personType", personType)
            }
        }.showNow(requireParentFragment().childFragmentManager, "PersonsBottomSheet")
    }

    override fun onQueryChanged(title: String) {
        val viewModel = viewModel
        // The key ties the result listener to this media's timestamp. The listener is registered
        // before navigating, so a result sent back under the same key reaches ResultHandler(2,
        // this). The title argument is not used.
        val key = "preview_media_" + viewModel.media.timestamp
        requireParentFragment().router().setResultListener(key, ResultHandler(2, this@MediaPreviewFragment))
        requireParentFragment().router().navigateTo(
            PreviewRequestFactory.create(
                type = MediaType.MEDIA,
                itemId = key,
                sourceType = SourceLookup.findSourceType(viewModel.media.sourceId)
            )
        )
    }

    override fun onPersonSelected(person: Person) {
        val viewModel = viewModel
        // The screen opens only when there is no local version or the app is connected; otherwise
        // the tap does nothing.
        if (!viewModel.hasLocalVersion() || viewModel.appManager.isConnected()) {
            val router = requireParentFragment().router()
            val sourceId = viewModel.media.sourceId
            // The key joins the person's model and slugUrl, so model m and slugUrl s give
            // person_m_s.
            val key = "person_${person.model}_${person.slugUrl}"
            router.navigateTo(
                FragmentScreen(key, false, CaseDispatcher(person, 19, sourceId))
            )
        }
    }

    override fun onTeamSelected(team: Team) {
        val router = requireParentFragment().router()
        val sourceId = viewModel.media.sourceId
        // Teams open without the local-version and connectivity check that persons and filters go
        // through.
        val key = "team_${team.id}"
        router.navigateTo(
            FragmentScreen(
                key,
                false,
                CaseDispatcher(team, 18, sourceId)
            )
        )
    }

    override fun onMediaSelected(media: Media) {
        val router = requireParentFragment().router()
        // The screen is keyed by the selected media's timestamp and opened with a null source id.
        val key = "preview_${media.timestamp}"
        router.navigateTo(FragmentScreen(key, false, CaseDispatcher(media, 16, null)))
    }

    override fun onFilterChanged(filter: IndependentFilter) {
        val viewModel = viewModel
        if (!viewModel.hasLocalVersion() || viewModel.appManager.isConnected()) {
            // An empty filter id is ignored, and the catalog is not opened when getMainActivity
            // returns null.
            if (filter.id.isNotEmpty()) {
                (CommonUtils.getMainActivity(this) ?: return).navigationDelegate.
                openCatalog(filters = listOf(filter))
            }
        }
    }

    override fun onRetry() {
        val router = requireParentFragment().router()
        val media = viewModel.media
        // The screen key is "similar_" plus the current media's slugUrl, for example similar_foo;
        // the list items are left as they are.
        router.navigateTo(
            FragmentScreen(
                "similar_" + media.slugUrl,
                false,
                CallbackDispatcher(16, media)
            )
        )
    }

    override fun onMediaProgress(mediaId: Long, progress: Int, callback: Function1<Any?, Unit>) {
        val viewModel = viewModel
        when {
            // Without a login, the event is offered with trySend, which returns a failed result
            // instead of suspending if the channel cannot take it. The callback is not invoked in
            // this branch.
            !viewModel.authManager.isLoggedIn() -> viewModel.events.trySend(UnitEvent)
            else -> {
                viewModel.launchIn(Dispatchers.IO) {
                    viewModel.addMedia(mediaId, progress, callback)
                }
            }
        }
    }
}
