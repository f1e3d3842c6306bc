// CommentClickListener's (in: a reader comment row's report, author and reply) kinds 2, 6, 7 and its else (0, the header's reload, is back), moved
// word for word: the rows they read (app.ui.reader's CommentFormItem, BlockItem; CommentItem's thread by
// timestamp) are made by no list of the build (the page's comment thread gives none of them, and ItemBinder's types
// that set them up wait in ItemBinderPending.kt), and the reader's getViewModel().commentThreads and CommentThread.updateCommentVisibility
// are in no file. This file stays out of the build; each goes back with its row.
package app.chapter.ui

import app.ui.reader.BlockItem
import app.ui.reader.CommentFormItem
import app.ui.reader.CommentItem

// onClick's kinds:
            // Kind 2 hides the comment and kind 7 shows it. Kind 2 looks the thread up by
            // sourceId, kind 7 by timestamp. When findThread returns null, the click does nothing.
            2 -> {
                ((callback.value as ReaderActivity).getViewModel()).commentThreads
                  .findThread((binding.item as TypedCommentItem).sourceId)
                  ?.updateCommentVisibility((binding.item as TypedCommentItem).comment, false)
            }
            6 -> callback.showCommentForm((binding.item as CommentFormItem).id, null)
            7 -> {
                ((callback.value as ReaderActivity).getViewModel()).commentThreads
                  .findThread((binding.item as CommentItem).timestamp)
                  ?.updateCommentVisibility((binding.item as CommentItem).comment, true)
            }
            else -> {
                (binding.item as BlockItem).expanded = !(binding.item as BlockItem).expanded
                // The flag is flipped before the rebind so the loading state follows the new
                // value.
                ItemBinder.bindLoadingState(binding, (binding.item as BlockItem).expanded)
                callback.updateReaderPage(
                  binding.absoluteAdapterPosition,
                  (binding.item as BlockItem).id,
                  true
                )
            }
