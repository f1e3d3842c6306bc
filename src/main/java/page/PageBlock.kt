package page

import androidx.recyclerview.widget.LinearLayoutManager
import app.chapter.ui.PageDelegateAdapter
import app.listing2.MangaListView
import app.listing2.TouchEventListener
import app.ui.binding.ScalingListBinding
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import delegates.DelegateViewHolder
import items.PageItem
import ru.zenvavo.ui.reader.ReaderActivity

/**
 * Sets up the reader pager's page row (kind 4, the one the pager makes): a zoomable list (ScalingListBinding)
 * of the one page its item holds, shown by the reader's page row (PageDelegateAdapter, pager type 0) with the
 * reader's page loader; the list's taps go to [touchListener]. The page number is the reader's bottom bar's
 * (ReaderActivity), so the row shows none whatever [showPageNumbers] says.
 */
class PageBlock(
    kind: Int,
    private val pageCallback: MangaListView,
    private val touchListener: TouchEventListener,
    private val activity: ReaderActivity,
    showPageNumbers: Boolean,
) : (DelegateViewHolder) -> Unit {

    override fun invoke(holder: DelegateViewHolder) {
        val binding = holder.binding as ScalingListBinding
        val pages = ListDelegationAdapter<List<Any>>(PageDelegateAdapter(activity.viewModel.pageLoader, pageCallback, activity, 0))
        binding.recyclerList.layoutManager = LinearLayoutManager(binding.recyclerList.context)
        binding.recyclerList.adapter = pages
        binding.recyclerList.readerGestureListener = touchListener
        holder.bind {
            pages.items = listOf((holder.item as PageItem).data)
            pages.notifyDataSetChanged()
        }
    }
}
