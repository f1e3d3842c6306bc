package app.folders.sync

import adapter.FavouriteAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ban.LoadMoreScrollListener
import app.errors.LibraryView
import app.media.util.MediaUtils
import app.pages.EventListener
import app.navigation.router
import app.recycler.ItemActionListener
import app.recycler.RecyclerUtils
import app.text.links.HeaderSpanSizeLookup
import app.ui.binding.RecyclerListBinding
import app.ui.delegates.FavouriteBinder
import app.ui.dispatch.CaseDispatcher
import kotlinx.coroutines.launch
import ru.zenvavo.R
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.ui.preview.person.ExtendedPerson
import screen.ValueListener
import ui.base.BaseFragment

/**
 * The team page's titles tab (ProfileFragment's first page), written from its callers (ProfileFragment,
 * ProfileLazyProvider): the titles grid over the page's own TeamViewModel, whose titles' load (the
 * catalog's list with the team as its target) runs as the page opens.
 */
class MediaListFragment : BaseFragment<RecyclerListBinding>(), LibraryView, ItemActionListener, EventListener {

    val viewModel: TeamViewModel by viewModels({ requireParentFragment() })
    private val titlesAdapter by lazy { ProfileLazyProvider(this, 0)() as FavouriteAdapter }

    fun getAdapter(): FavouriteAdapter = titlesAdapter

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): RecyclerListBinding =
        RecyclerListBinding.inflate(inflater, container)

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        RecyclerUtils.setupGrid(
            binding.recyclerView,
            resources.getDimension(R.dimen.card_default_width).toInt(),
            ProfileLazyProvider(this, 1)() as HeaderSpanSizeLookup,
        )
        binding.recyclerView.adapter = titlesAdapter
        // The titles' next page as the list's end comes into view (LoadMoreScrollListener kind 13).
        binding.recyclerView.addOnScrollListener(LoadMoreScrollListener(this, binding.recyclerView.layoutManager!!))
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { titlesAdapter.items = it }
            }
        }
    }

    // The titles' cards open the title page, as the person page's do.
    override fun showMedia(media: Media, index: Int?) {
        router().navigateTo(ValueListener("preview_" + media.timestamp, CaseDispatcher(media, 16, index), false))
    }

    override fun showMessage(message: String?) {}

    // The page hands its view model's events but the subscription's to its first tab, this one: a message shows as a toast.
    override fun onEvent(any: Any) {
        if (any is Toast) MediaUtils.showToast(this, any)
    }

    override fun showPerson(person: ExtendedPerson?) {}

    override fun showPersonDialog(person: ExtendedPerson?, loading: MutableLiveData<*>?, binder: FavouriteBinder?) {}

    override fun showTeam(team: Team?) {}

    override fun showUser(user: LibUser?) {}

    override fun openDownloads() {}
}
