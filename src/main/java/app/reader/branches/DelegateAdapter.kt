package app.reader.branches

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.download.DownloadInfo
import app.listing2.BranchItem
import app.listing2.BranchItem2
import app.listing2.ChapterItemHolder
import app.reader.download.ChapterActionListener
import app.reader.download.ChapterItem
import app.ui.binding.ProgressItemBinding
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

/**
 * The chapter list's rows: those of a chapter in one of its several branches (BranchItem, shown by
 * ChapterViewHolder), or with the second constructor those of a chapter shown in one branch
 * (BranchItem2, shown by ChapterViewHolder2). Their clicks go to [callback]. A shown row is in
 * [downloadListeners], the rows that the list's download updates reach. With [selectable] (a copy
 * on the device) a row follows [adapter]'s selection mode once the adapter has a selection
 * tracker; a chapter shown in one branch always does.
 */
class DelegateAdapter(
    private val selectable: Boolean,
    private val callback: ChapterActionListener,
    private val lifecycleOwner: LifecycleOwner,
    private val adapter: ChapterAdapter,
    private val downloadListeners: ArrayList<ChapterItem>,
    private val singleBranch: Boolean = false,
) : AdapterDelegate<List<Any>>() {

    constructor(
        callback: ChapterActionListener,
        lifecycleOwner: LifecycleOwner,
        adapter: ChapterAdapter,
        downloadListeners: ArrayList<ChapterItem>,
    ) : this(true, callback, lifecycleOwner, adapter, downloadListeners, true)

    override fun isForViewType(items: List<Any>, position: Int) =
        if (singleBranch) items[position] is BranchItem2 else items[position] is BranchItem

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        if (singleBranch) ChapterViewHolder2(rowView(parent), callback, lifecycleOwner)
        else ChapterViewHolder(rowView(parent), callback, lifecycleOwner)

    override fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        val row = items[position] as ChapterItemHolder
        val binding: ProgressItemBinding
        val chapter: Chapter?
        val branch: Branch?
        if (holder is ChapterViewHolder) {
            holder.item = row as BranchItem
            binding = holder.binding
            chapter = row.chapter
            branch = row.branch
        } else {
            (holder as ChapterViewHolder2).item = row as BranchItem2
            binding = holder.binding
            chapter = row.chapter
            branch = row.branch
        }
        with(binding) {
            textView.text = chapter?.let { "Том ${it.volume} Глава ${it.number}" + if (it.name.isEmpty()) "" else " - ${it.name}" }
            textViewDate.text = branch?.let { it.joinTeamNames() ?: it.formattedDate }
            textViewModeration.text = branch?.moderation?.label
            textViewModeration.isVisible = branch?.moderation?.label != null
        }
        val shown = holder as ChapterItem
        shown.bindLoadState(DownloadInfo(row.state, null))
        if (row.progress >= 0) shown.setProgress(row.progress)
        val tracker = adapter.selectionTracker
        if (selectable && tracker != null) shown.bindSelection(tracker, adapter.selectionMode)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        downloadListeners.add(holder as ChapterItem)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        downloadListeners.remove(holder as ChapterItem)
    }

    /** The row's views, made here as no layout of the row is named, under the ids that ProgressItemBinding looks up. */
    private fun rowView(parent: ViewGroup): View {
        val context = parent.context
        fun <V : View> V.withId(id: Int) = apply { this.id = id }
        val label = LinearLayout(context).withId(2131362418).apply {
            addView(TextView(context).withId(2131362848), LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
            addView(TextView(context).withId(2131362895))
            addView(TextView(context).withId(2131362932))
            addView(TextView(context).withId(2131362935))
        }
        val frame = FrameLayout(context).withId(2131362270).apply {
            addView(CircularProgressIndicator(context).withId(2131362676))
            addView(MaterialButton(context).withId(2131361982))
        }
        return LinearLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            addView(CheckBox(context).withId(2131362092).apply { isVisible = false })
            addView(label, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
            addView(ImageView(context).withId(2131362334))
            addView(MaterialButton(context).withId(2131361947))
            addView(frame)
            addView(View(context).withId(2131363066))
        }
    }
}
