/*
 * Builds one object from the fragment on each call, chosen by side, so it can back a lazy
 * property; sides 0 and 1 create a fresh adapter every time it is invoked.
 */
package app.reader2

import app.adapter.MultiTypeDiffCallback
import app.reader.download.ChapterItem as PlayerCallback
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter as ListAdapter
import extensions.createChapterDelegate
import app.reader.branches.ChapterAdapter
import ru.zenvavo.ui.reader.ReaderActivity

/**
 * Side picks the result: 0 chapter adapter, 1 branch list adapter, 2 the activity cast, else the
 * recycler view.
 */
class LazyProvider(private val fragment: ChaptersFragment, private val side: Int) : () -> Any {
    override fun invoke(): Any {
        return fragment.run {
            when (side) {
                // The fragment fills two of the adapter's parameters; the cast checks only that
                // pendingCallbacks is an ArrayList, not its element type.
                0 -> ChapterAdapter(
                    viewModel.isLocal,
                    this,
                    this,
                    pendingCallbacks as ArrayList<PlayerCallback>
                )
                1 -> ListAdapter(
                    MultiTypeDiffCallback(24),
                    createChapterDelegate(this),
                )
                // Throws if the fragment is not attached or its activity is not a ReaderActivity.
                2 -> requireActivity() as ReaderActivity
                else -> {
                    // Throws NullPointerException when invoked while the fragment has no view
                    // binding.
                    val binding = this.binding!!

                    binding.recyclerView
                }
            }
        }
    }

}
