package app.reader2

import app.adapter.MultiTypeDiffCallback
import app.callbacks.PlayerCallback
import app.delegates.ListAdapter
import app.fragment.FragmentExtensions
import app.reader.branches.ChapterAdapter
import ru.zenvavo.ui.reader.ReaderActivity

/**
 * Side picks the result: 0 chapter adapter, 1 branch list adapter, 2 the E1 result cast, else the
 * recycler view.
 */
class LazyProvider(private val fragment: ChapterListFragment, private val side: Int) : () -> Any {
    override fun invoke(): Any {
        return fragment.run {
            when (side) {
                0 -> ChapterAdapter(
                    viewModel.isLocal,
                    this,
                    this,
                    pendingCallbacks.value as ArrayList<PlayerCallback>
                )
                1 -> ListAdapter(
                    MultiTypeDiffCallback(24),
                    FragmentExtensions.branchDelegate(this, this),
                )
                2 -> E1() as ReaderActivity
                else -> {
                    // Throws when the binding is null, so only call this while the view exists.
                    val binding = this.binding!!

                    binding.recyclerView
                }
            }
        }
    }

}
