/*
 * Hosts a pager of title lists whose pages and data come from DownloadsViewModel, with a header
 * showing the chosen period. After the root is padded for the system bars, inflateViews builds one
 * TabFragment per view-model tab, labels the tabs and wires the clicks and observers. Sort
 * changes, period changes, retries, refreshes and source picks all go through reload(), which asks
 * the view model to reload every page. The button and the header layout open the filter screen,
 * and a tapped media item opens its preview.
 */
package app.downloads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat.Type
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import app.downloads2.DownloadsFragment as FilterFragment
import app.errors.LibraryView
import app.filter.Period
import app.navigation.router
import app.pager.PageAdapter
import app.recycler.ItemActionListener
import app.recycler.ProfileEventHandler
import app.recycler.RecyclerListener
import app.ui.dispatch.CaseDispatcher
import app.ui.binding.FilterBinding
import app.ui.delegates.FavouriteBinder
import com.google.android.material.tabs.TabLayoutMediator
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.client.source.SourceType
import ru.zenvavo.ui.preview.person.ExtendedPerson
import screen.ValueListener
import ui.base.BaseFragment

class DownloadsFragment : BaseFragment<FilterBinding>(),
    LibraryView, ItemActionListener, ProfileEventHandler, RecyclerListener {
    val viewModel by viewModels<DownloadsViewModel>()
    lateinit var pageAdapter: PageAdapter

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FilterBinding {
        return FilterBinding.inflate(inflater, container, false)
    }

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // Only the bottom inset is applied, so the list clears the navigation bar while the
        // toolbar keeps its own top spacing.
        applyInsets(binding.root, Type.systemBars()) { v, i, _ ->
            v.updatePadding(bottom = i.bottom)
        }

        // The views are wired only here, after the binding exists, so every binding access in
        // inflateViews needs the view to be inflated first.
        binding.inflateViews()
    }

    private fun FilterBinding.inflateViews() {
        pageAdapter = PageAdapter(0, this@DownloadsFragment)

        // Each tab page learns which tab it shows only through the "tabId" argument, which is
        // page.pageIndex.
        viewModel.tabs.forEach { page ->
            pageAdapter.addFragment(page.pageIndex, TabFragment().apply {
                arguments = Bundle().apply {
                    putInt("tabId", page.pageIndex)
                }
            })
        }

        toolbar.setNavigationOnClickListener(ToolbarClickListener(this@DownloadsFragment, 0))
        button.setOnClickListener { openDownloads() }
        pager.adapter = pageAdapter

        // The limit equals the page count (three tabs give a limit of 3), so every tab page stays
        // created instead of being rebuilt when the user swipes away from it.
        pager.offscreenPageLimit = pageAdapter.fragments.size

        // Tab labels come from the same tabs list by position, so tab order must match the order
        // in which pages were added; a tab whose categoryId is null keeps no text.
        TabLayoutMediator(tabs, pager) { tab, position ->
            viewModel.tabs[position].categoryId?.let { tab.text = root.context.getString(it) }
        }.attach()

        // The selected status wins; otherwise fall back to the saved preference
        title.text = viewModel.selectedType.value?.label
            ?: Period.values().firstOrNull {
                it.key == viewModel.flowPreferences.currentlyReading.get()
            }?.label

        layout.setOnClickListener {
            openDownloads()
        }

        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // a recreated view does not trigger duplicate reloads.
        viewModel.sortOrder.observe(viewLifecycleOwner) {
            reload()
        }

        // Once a period is chosen, its label replaces the title set at startup, and the lists
        // reload for the new period.
        viewModel.selectedType.observe(viewLifecycleOwner) {
            reload()
            binding.title.text = it.label
        }
    }

    /**
     * Opens the filter screen (the FilterFragment imported from app.downloads2) under the key
     * "downloads".
     */
    override fun openDownloads() {
        router().navigateTo(
            ValueListener("downloads", {
                FilterFragment()
            }, false)
        )
    }

    /** The toolbar's back button (ToolbarClickListener kind 0): the screen closes. */
    fun navigateUp() = router().exit()

    override fun onRetry() {
        reload()
    }

    override fun onRefresh() {
        reload()
    }

    /**
     * This is the single path into reloading, so every trigger in this class refreshes all pages
     * at once, not only the visible one.
     */
    fun reload() {
        viewModel.reloadAll()
    }

    /**
     * The key includes the media timestamp, so each item gets its own entry; for example,
     * timestamp 42 gives "preview_42".
     */
    override fun showMedia(media: Media, anchor: Int?) {
        router().navigateTo(
            ValueListener("preview_${media.timestamp}", CaseDispatcher(media, 16, null), false)
        )
    }

    override fun showPerson(person: ExtendedPerson?) {

    }

    override fun showPersonDialog(person: ExtendedPerson?, loading: MutableLiveData<*>, favouriteOptions: FavouriteBinder?) {

    }

    override fun showTeam(team: Team?) {

    }

    override fun showUser(user: LibUser) {

    }

    override fun onSourceSelected(type: SourceType?) {
        reload()
    }

    override fun isSearchEnabled(): Boolean {
        return false
    }

    override fun showMessage(msg: String?) {

    }
}
