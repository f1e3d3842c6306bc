package mode

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.manga.data.MangaPage
import app.ui.reader.ProfileCallbacks
import kotlinx.coroutines.launch
import pages.ReaderPagesFragment
import ru.zenvavo.ui.reader.ReaderActivity
import ru.zenvavo.ui.reader.ReaderUIState

/**
 * The base of the reader's page views (the pager's): it holds the view binding that [inflateBinding] makes
 * while the view lives, and reaches the reader screen and its view model.
 */
abstract class ReaderModeFragment<B : ViewBinding> : ReaderPagesFragment() {

    var binding: B? = null

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): B

    abstract fun setupViews(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)

    /** Shows the reader's items (its pages and chapter rows), positioned at [state]'s page. */
    abstract fun submitItems(readerItems: List<ProfileCallbacks>?, state: ReaderUIState?)

    /** The page on screen and its image, or null while it has none. */
    abstract fun currentImage(): Pair<MangaPage, Uri>?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val created = inflateBinding(inflater, container)
        binding = created
        setupViews(inflater, container, savedInstanceState)
        return created.root
    }

    /** While the view lives, the view model's items (the chapter loader's pages) go to [submitItems] with the reader's state. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel().chapterLoader.pages.collect { submitItems(it, viewModel().uiState.value) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        r1()
    }

    /** Lets go of the view's binding; subclasses drop what holds the view first. */
    open fun r1() {
        binding = null
    }

    fun isBindingReady(): Boolean = binding != null

    fun readerActivity(): ReaderActivity = requireActivity() as ReaderActivity

    fun viewModel() = readerActivity().viewModel

    /** Called once a submission is shown, with the position it jumped to (-1 for none); the base keeps nothing. */
    open fun onItemsSubmitted(position: Int) {
    }
}
