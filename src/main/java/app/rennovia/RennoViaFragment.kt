/*
 * Fragment for the "franchise" people list that lets the user favourite a person and shows
 * view-model events while its view exists. A favourite click starts a loadPerson job on
 * Dispatchers.Default only when no earlier job is active, and keeps that job in the view model's
 * loadJob. setUpContent pads the list and collects the view model's events channel, as a flow,
 * under the view lifecycle.
 */
package app.rennovia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.ui.binding.ReaderBinding
import app.coroutines.launchIn
import app.factories.DelegateSetFactory
import app.ui.delegates.ContentDelegateSet
import app.ui.delegates.FavouriteBinder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import ru.zenvavo.R
import ru.zenvavo.ui.preview.person.ExtendedPerson

class RennoViaFragment : PersonListFragment<FranchiseViewModel>() {

    @get:JvmName("franchiseViewModel")
    private val viewModel: FranchiseViewModel by viewModels()
    /**
     * The adapter is built lazily by DelegateSetFactory, with this fragment, on first access.
     */
    override val adapter: ContentDelegateSet by lazy(DelegateSetFactory(13, this))

    override val itemSpacing: Int
        get() = resources.getDimension(R.dimen.indent_simple).toInt()

    override val layoutRes: Int
        get() = R.string.jsonConverterSnakeCase

    override fun getViewModel(): FranchiseViewModel = viewModel

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ReaderBinding = ReaderBinding.inflate(inflater, container)

    override fun onFavouriteClick(
        person: ExtendedPerson,
        loading: MutableLiveData<Boolean>,
        callback: FavouriteBinder,
    ) {
        val viewModel = viewModel
        val job = viewModel.loadJob
        // A click while the previous request is still active is ignored, so repeated taps send
        // only one request.
        if (job == null || !job.isActive) {
            viewModel.loadJob = viewModel.launchIn(Dispatchers.Default) {
                loadPerson(loading, viewModel, person, callback)
            }
        }
    }

    /**
     * Задаёт RecyclerView отступы 6dp со всех сторон и собирает события
     * [FranchiseViewModel.events] в жизненном цикле представления фрагмента.
     */
    override fun setUpContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) {
        super.setUpContent(inflater, container, savedInstanceState)
        val readerBinding = binding!! as ReaderBinding
        val fragment = this@RennoViaFragment
        val size = android.support.v4.media.session.a_2.u(6)
        val size2 = android.support.v4.media.session.a_2.u(6)
        val size3 = android.support.v4.media.session.a_2.u(6)
        val size4 = android.support.v4.media.session.a_2.u(6)
        val recyclerView = readerBinding.recyclerView
        recyclerView.setPadding(size3, size, size4, size2)
        // receiveAsFlow reads straight from the channel, so each event goes to a single collector
        // and is consumed once.
        val events = viewModel.events.receiveAsFlow()
        val owner = viewLifecycleOwner
        // Collection runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed.
        owner.lifecycleScope.launch {
            lifecycleCollect(owner, events, fragment)
        }
    }
}
