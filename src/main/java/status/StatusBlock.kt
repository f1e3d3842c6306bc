package status

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.chapter.ui.ReaderDialogClickListener
import app.core2.NetworkInfo2
import app.ui.binding.ArticleItemBinding
import app.ui.reader.ChapterModerationItem
import delegates.DelegateViewHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import ru.zenvavo.R
import ru.zenvavo.ui.reader.ReaderActivity

/**
 * Sets up the reader's status row, which stands for a chapter without pages (the ChapterModerationItem that
 * ChapterPreloader gives in their place), on ArticleItemBinding: kind 8 in the pager, 25 in the webtoon (its
 * StatusDelegateInitializer), written from those calls. Its title is the chapter's moderation label, else that the
 * chapter has no pages; its subtitle shows while [appStatus] (the device's network) is offline; its button reports
 * the chapter (ReaderDialogClickListener 2).
 */
class StatusBlock(
    private val owner: LifecycleOwner,
    private val activity: ReaderActivity,
    private val appStatus: StateFlow<NetworkInfo2>,
    kind: Int,
) : (DelegateViewHolder) -> Unit {

    constructor(activity: ReaderActivity, kind: Int, appStatus: StateFlow<NetworkInfo2>) : this(activity, activity, appStatus, kind)

    override fun invoke(holder: DelegateViewHolder) {
        val binding = holder.binding as ArticleItemBinding
        binding.button.setOnClickListener(ReaderDialogClickListener(holder, activity, 2))
        binding.subtitle.text = holder.context.getString(R.string.reader_status_offline)
        holder.bind {
            val item = holder.item as ChapterModerationItem
            binding.title.text = item.moderation?.label ?: holder.context.getString(R.string.reader_status_no_pages)
        }
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            private var job: Job? = null

            override fun onViewAttachedToWindow(v: View) {
                job?.cancel()
                job = owner.lifecycleScope.launch {
                    appStatus.flowWithLifecycle(owner.lifecycle).collect {
                        binding.subtitle.visibility = if (it.isConnected) View.GONE else View.VISIBLE
                    }
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                job?.cancel()
                job = null
            }
        })
    }
}
