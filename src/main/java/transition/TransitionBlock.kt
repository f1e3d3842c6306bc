package transition

import android.view.View
import app.ui.binding.ButtonBarBinding
import app.ui.reader.ChapterItem
import delegates.DelegateViewHolder
import ru.zenvavo.ui.reader.ReaderActivity

/**
 * Sets up the reader pager's transition row (kind 29, the one the pager makes), the row after a chapter's
 * last page: its button names the next chapter (the item's title, its number) and opens it in [activity]'s
 * reader; after the last chapter (no title) the button is hidden.
 */
class TransitionBlock(kind: Int, private val activity: ReaderActivity) : (DelegateViewHolder) -> Unit {

    override fun invoke(holder: DelegateViewHolder) {
        val button = (holder.binding as ButtonBarBinding).button
        holder.bind {
            val item = holder.item as ChapterItem
            button.text = item.title
            button.visibility = if (item.title == null) View.GONE else View.VISIBLE
        }
        button.setOnClickListener {
            val viewModel = activity.viewModel
            val chapters = viewModel.getChapterList() ?: return@setOnClickListener
            val index = chapters.indexOfFirst { it.id == (holder.item as ChapterItem).chapter.id }
            val next = chapters.getOrNull(index + 1) ?: return@setOnClickListener
            viewModel.selectChapter(next, next.findBranchFor(viewModel.branch), false)
        }
    }
}
