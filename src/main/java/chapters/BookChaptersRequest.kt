package chapters

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.ListFragment
import chapterevents.OpenChapterEvent
import com.github.terrakok.cicerone.androidx.Creator
import ru.zenvavo.R

/**
 * The book reader's chapter list for the title of [key] ([kind] as the reader passes it, 1): it
 * lists the reader's chapters; a tap opens that chapter and closes the list.
 */
class BookChaptersRequest(val key: String, val kind: Int) : Creator<FragmentFactory, Fragment> {
    override fun create(argument: FragmentFactory): Fragment = BookChaptersFragment()
}

/** The list of [BookChaptersRequest], over the reader's pages. */
class BookChaptersFragment : ListFragment() {
    private val viewModel get() = (requireActivity() as reader.BaseReaderActivity).viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(viewModel.readerTheme.backgroundColor())
        listAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1,
            viewModel.chapters.map { getString(R.string.entity_number, it.volume, it.number) })
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        viewModel.events.trySend(OpenChapterEvent(viewModel.chapters[position]))
        parentFragmentManager.popBackStack()
    }
}
