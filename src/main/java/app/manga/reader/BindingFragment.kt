package app.manga.reader

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.manga.data.MangaPage
import app.reader2.ReaderViewModel2
import app.ui.reader.ProfileCallbacks
import kotlinx.coroutines.launch
import pages.ReaderPagesFragment
import ru.zenvavo.ui.reader.ReaderActivity
import ru.zenvavo.ui.reader.ReaderUIState
import ui.base.ReaderNavigationListener

/**
 * The base of the webtoon's page list (WebtoonFragment), written from its calls: it holds the view binding
 * that [createBinding] makes while the view lives, reaches the reader screen and its view model, and is
 * driven by the reader as its pages view. The pager's base (mode.ReaderModeFragment) does the same under
 * other names, with a binding that may be null.
 */
abstract class BindingFragment<B : ViewBinding> : ReaderPagesFragment() {

    var _binding: B? = null

    val binding: B
        get() = _binding!!

    val baseActivity: ReaderActivity
        get() = requireActivity() as ReaderActivity

    val mangaViewModel: ReaderViewModel2
        get() = baseActivity.viewModel

    /** The reader screen and its view model under the names that the webtoon's scroll (ScrollListener 1) gives them. */
    val viewModel: ReaderActivity
        get() = baseActivity

    fun reader(): ReaderViewModel2 = mangaViewModel

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): B

    abstract fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)

    /** Shows the reader's items (its pages and chapter rows), positioned at [varianted]'s page. */
    abstract fun updatePages(list: List<ProfileCallbacks>?, varianted: ReaderUIState?)

    /** The page on screen and its image, or null while it has none. */
    abstract fun getVisiblePage(): Pair<MangaPage, Uri>?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val created = createBinding(inflater, container)
        _binding = created
        onViewInflated(inflater, container, savedInstanceState)
        return created.root
    }

    /** While the view lives, the view model's items (the chapter loader's pages) go to [updatePages] with the reader's state. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            mangaViewModel.chapterLoader.pages.collect { updatePages(it, mangaViewModel.uiState.value) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    fun isBindingReady(): Boolean = _binding != null

    /** Whether the fragment is added to the reader (the pager checks isAdded where the webtoon calls this). */
    fun f1(): Boolean = isAdded

    /** Called once a submission has jumped to [position]; the base keeps nothing. */
    open fun onPageSelected(position: Int) {
    }

    /** The page keys move the list by one screen (a guess: no file tells what the webtoon's do). */
    override fun nextPage() {
        scrollByScreen(1)
    }

    override fun previousPage() {
        scrollByScreen(-1)
    }

    private fun scrollByScreen(direction: Int) {
        val list = (this as? ReaderNavigationListener)?.getRecyclerView() ?: return
        if (!isBindingReady()) return
        list.smoothScrollBy(0, direction * list.height)
    }
}
