package app.chapter.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.MultiTypeDiffCallback as ItemDiffCallback
import app.adapters.CommentBindAction
import app.adapters.DelegateClickListener
import app.comments2.CommentThreadManager
import app.compat.TaggedWrapper
import app.core2.AppPreferences
import app.core2.SessionManager
import app.html.spans.HtmlRenderer
import app.listing2.MangaListView
import app.listing2.TouchEventListener
import app.manga.reader.ProgressStore
import app.ui.binding.DetailPanelBinding
import app.ui.binding.ScalingListBinding
import app.reader.branches.ColumnBinding as BindingDelegate
import app.ui.binding.FlexButtonBinding
import app.ui.binding.LoadingBinding
import app.ui.binding.SingleButtonBinding
import app.ui.binding.TextViewBinding
import app.ui.reader.CommentsBlockedItem
import app.ui.reader.CommentsHeaderItem
import app.ui.reader.CommentsHiddenItem
import app.ui.reader.LoadingItem
import app.ui.reader.ParentInflater
import app.ui.reader.RootItem
import app.ui.reader.StringIntKey
import app.ui.reader.TypedCommentItem
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import delegates.DelegateViewHolder
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Sets up the reader pager's row of one page and its comments (a RootItem over the page, in ScalingListBinding):
 * a zoomable list whose first row is the page (PageDelegateAdapter with [pageLoader], its taps to [touchListener])
 * and whose next rows are the page's comment thread out of [comments] (the view model's CommentThreadManager),
 * collected while the row shows it (ReaderLoadCoroutine) and loaded as it is bound (the pager's onItemSelected).
 * A comment row (TypedCommentItem on DetailPanelBinding, bound by CommentBindAction with [renderer]) reports,
 * opens its author, answers and votes through [callback] (the reader's commentsCallback), and its score shows the
 * votes (DelegateClickListener 3, over [owner]). The thread's header (its button reloads the page's comments),
 * its hidden and closed rows are ItemBinder's kinds 1, 2 and 0; the loading row and a message (StringIntKey, its
 * text) have no set-up of their own. [preferences] and [authManager] are the call's, and nothing here reads them.
 */
class ChapterEndBlock(
    private val pageLoader: ProgressStore,
    private val pageCallback: MangaListView,
    private val touchListener: TouchEventListener,
    private val callback: TaggedWrapper,
    preferences: AppPreferences,
    authManager: SessionManager,
    private val renderer: HtmlRenderer,
    private val owner: LifecycleOwner,
    private val comments: CommentThreadManager,
) : (DelegateViewHolder) -> Unit {

    override fun invoke(holder: DelegateViewHolder) {
        val binding = holder.binding as ScalingListBinding
        val rows = AsyncListDifferDelegationAdapter(
            ItemDiffCallback(12), PageDelegateAdapter(pageLoader, pageCallback, owner, 0), commentRow(),
            BindingDelegate(FlexButtonBinding::inflate, { item, _, _ -> item is CommentsHeaderItem }, ItemBinder(callback, 1), ParentInflater),
            BindingDelegate(SingleButtonBinding::inflate, { item, _, _ -> item === CommentsHiddenItem }, ItemBinder(callback, 2), ParentInflater),
            BindingDelegate(TextViewBinding::inflate, { item, _, _ -> item === CommentsBlockedItem }, ItemBinder(callback, 0), ParentInflater),
            BindingDelegate(LoadingBinding::inflate, { item, _, _ -> item is LoadingItem }, {}, ParentInflater),
            BindingDelegate(TextViewBinding::inflate, { item, _, _ -> item is StringIntKey }, { row ->
                row.bind { (row.binding as TextViewBinding).contentText.text = (row.item as StringIntKey).key }
            }, ParentInflater),
        )
        binding.recyclerList.layoutManager = LinearLayoutManager(binding.recyclerList.context)
        binding.recyclerList.adapter = rows
        binding.recyclerList.readerGestureListener = touchListener
        val commentsJob = Ref.ObjectRef<Job?>()
        holder.onViewRecycled { commentsJob.element?.cancel() }
        holder.bind {
            commentsJob.element?.cancel()
            val enPointer = holder
            val targetBinding = enPointer.binding as ScalingListBinding
            val recyclerList = targetBinding.recyclerList
            recyclerList.scrollBy(0, 0)
            val zoomHelper = recyclerList.gestureHelper
            // A zoomed list is returned to scale 1 with no translation before the thread is
            // loaded.
            if (zoomHelper.scale != 1.0f) {
                zoomHelper.scaling = false
                zoomHelper.scale = 1.0f
                val zoomView = zoomHelper.zoomView
                zoomView.scaleX = 1.0f
                zoomView.scaleY = 1.0f
                zoomView.x = 0f
                zoomView.y = 0f
                zoomView.invalidate()
            }
            val id = (enPointer.item as RootItem).root.target.id
            val viewPosition = enPointer.bindingAdapterPosition
            val app = comments
            // The thread is keyed by the holder's adapter position and the root item's id.
            val o = app.getOrCreateThread(viewPosition, id)
            val listAdapter = rows
            val lazyValue = lazy { listOf<Any>((enPointer.item as RootItem).root) }
            val job = o.scope.launch(
                Dispatchers.Main.immediate,
                block = ReaderLoadCoroutine(
                    o,
                    listAdapter,
                    lazyValue,
                    enPointer,
                    null
                ) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit
            )
            commentsJob.element = job
            // Nothing else reports a page as shown (the first commit's onPageShown has no caller): the row does, as it
            // is bound, and the reader loads the page's comments (ReaderPagerFragment.onItemSelected).
            pageCallback.onItemSelected((enPointer.item as RootItem).root.target, viewPosition)
        }
    }

    private fun commentRow() = adapterDelegateViewBinding<TypedCommentItem, Any, DetailPanelBinding>({ inflater, parent -> DetailPanelBinding.inflate(inflater, parent) }) {
        binding.buttonReply.setOnClickListener(CommentClickListener(callback, this, 5))
        binding.buttonReport.setOnClickListener(CommentClickListener(callback, this, 1))
        binding.imageView.setOnClickListener(CommentClickListener(callback, this, 3))
        binding.textViewName.setOnClickListener(CommentClickListener(callback, this, 4))
        val voting = MutableLiveData(false)
        binding.buttonVoteUp.setOnClickListener(VoteClickListener(callback, this, voting, 0))
        binding.buttonVoteDown.setOnClickListener(VoteClickListener(callback, this, voting, 1))
        binding.textViewVotes.setOnClickListener(DelegateClickListener(this, owner, 3))
        bind(CommentBindAction(this, renderer, 2))
    }
}
