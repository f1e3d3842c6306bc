package app.folders

import app.ui.delegates.ButtonsBinder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiTypeDiffCallback
import app.bookmarks.BookmarkItem
import app.media.adapter.ItemTypeMatcher
import app.media.adapter.ViewBindingInflater
import app.media.adapter.ViewHolderFactory
import app.reader.branches.ColumnBinding
import app.ui.binding.ListBinding
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import kotlinx.coroutines.launch
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.ui.base.RecyclerViewOwner
import ru.zenvavo.ui.profile.bookmarks.model.BookmarkModel
import ui.base.BaseFragment

/**
 * One page of the bookmarks tab: the titles of the folder given as "folderId" (0: every folder),
 * as the tab's view model (FoldersViewModel, shared with BookmarksFragment2) loads them for it.
 */
class BookmarksFragment : BaseFragment<ListBinding>(), RecyclerViewOwner {

    private val viewModel by viewModels<FoldersViewModel>(ownerProducer = { requireParentFragment() })

    private val folderId by lazy { requireArguments().getInt("folderId") }

    private val tab: FolderBookmarksViewModel?
        get() = viewModel.tabs[folderId]

    /** Rows by item type: edit and card rows (their clicks set up by BindingInitializer), the error state (its buttons by the tab's ButtonsBinder 1), a text, the next-page footer, the first load's indicator. */
    val bookmarksAdapter = AsyncListDifferDelegationAdapter(
        MultiTypeDiffCallback(3),
        ColumnBinding(ViewBindingInflater.retryBinding, ItemTypeMatcher(0), BindingInitializer(this, 2), ViewHolderFactory.imageDelegate),
        ColumnBinding(ViewBindingInflater.coverBinding, ItemTypeMatcher(1), BindingInitializer(this, 3), ViewHolderFactory.imageDelegate),
        ColumnBinding(ViewBindingInflater.statusBinding, ItemTypeMatcher(2), { holder -> ButtonsBinder(requireParentFragment() as BookmarksFragment2, 1)(holder) }, ViewHolderFactory.textDelegate),
        ColumnBinding(ViewBindingInflater.summaryBinding, ItemTypeMatcher(3), ViewHolderFactory.buttonDelegate, ViewHolderFactory.badgeDelegate),
        ColumnBinding(ViewBindingInflater.footerBinding, ItemTypeMatcher(4), { holder -> holder.bind { tab?.loadBookmarks(true) } }, ViewHolderFactory.headerDelegate),
        ColumnBinding(ViewBindingInflater.settingsBinding, ItemTypeMatcher(5), ViewHolderFactory.chipDelegate, ViewHolderFactory.listDelegate),
    )

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ListBinding =
        ListBinding.inflate(inflater, container, false)

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = bookmarksAdapter
        binding.swipeRefresh.setOnRefreshListener { reload(false) }
        val tab = tab ?: return
        if (tab.bookmarks.value == null) tab.reset(true)
        viewLifecycleOwner.lifecycleScope.launch {
            tab._uiItems.collect {
                bookmarksAdapter.items = it
                binding.swipeRefresh.isRefreshing = false
            }
        }
    }

    /** Loads the folder again from its first page; [clear] shows the loading row meanwhile. */
    fun reload(clear: Boolean) {
        tab?.reset(clear)
    }

    /** The search query changed: the page loads anew from its first page (BindingInitializer kind 0). */
    fun onQueryChanged() = reload(true)

    /** The rows' data changed in place: they are drawn again (BindingInitializer kind 1). */
    fun onItemsMapChanged() = bookmarksAdapter.notifyDataSetChanged()

    /** Event 1 adds the moved-in title ([value], a BookmarkModel); 3 drops the title [value] (its id) by reloading. */
    fun onBookmarkChanged(eventId: Int, value: Any?) {
        when (eventId) {
            1 -> tab?.appendBookmarks(listOf(value as BookmarkModel))
            3 -> reload(false)
        }
    }

    /** The title [mediaId] now stands at [chapter] (page [itemNumber]). */
    fun updateChapter(mediaId: Long, chapter: Chapter, itemNumber: Int?) {
        val index = indexOf(mediaId)
        if (index == -1) return
        (bookmarksAdapter.items!![index] as BookmarkItem).model.apply {
            this.chapter = chapter
            page = itemNumber
        }
        bookmarksAdapter.notifyItemChanged(index)
    }

    /** The title [mediaId]'s row is drawn again for its new rating [status]. */
    fun updateMediaStatus(mediaId: Long, status: String) {
        val index = indexOf(mediaId)
        if (index != -1) bookmarksAdapter.notifyItemChanged(index, status)
    }

    override fun recyclerView(): RecyclerView = binding.recyclerView

    private fun indexOf(mediaId: Long): Int =
        bookmarksAdapter.items.orEmpty().indexOfFirst { (it as? BookmarkItem)?.model?.media?.timestamp == mediaId }
}
