package app.reader.ui

// Members and statements of WebtoonFragment (in) and ReaderSettingsProvider (in) that wait, moved word for word
// (each section says where it stood):
// - scrollToComment: nothing calls it; the view model's moduleId exists in no file, and the comment jump it
//   posts (DispatchRunnable(this, 10, comment), TaskRunnable's kind 10 by its shape) waits in
//   app/folders/TaskRunnablePending.kt on ReaderActivity.openComment, in no file;
// - showContent's body and ReaderSettingsProvider's kind 0: ReaderActivity.runWhenReady and the fragment's
//   onReaderAction exist in no file, as the pager's requestControls (ReaderPagerFragmentPending.kt).
// Back in WebtoonFragment they need these imports:
import app.dispatch.DispatchRunnable
import ru.zenvavo.client.model.comment.Comment

// WebtoonFragment, after the recyclerView line:
    /**
     * Returns false when there's no module, the view isn't ready or f1() is false. Otherwise the
     * comment scroll is posted to the list to run after the current layout pass.
     */
    override fun scrollToComment(comment: Comment, appManager: Int): Boolean {
        val moduleId = mangaViewModel.moduleId
        if (moduleId == null || !isBindingReady() || !f1()) {
            return false
        }
        val commentsCount = appManager
        // The flag is set before posting, so later calls post nothing more while it stays set.
        if (!commentPending) {
            commentPending = true
            binding.recyclerList.post(DispatchRunnable(this, 10, comment))
        }

        // With comments present and the list still at offset 0, the jump hasn't happened yet, so
        // false is reported.
        if (commentsCount > 0 && binding.recyclerList.computeVerticalScrollOffset() == 0) {
            return false
        }
        return true
    }

// WebtoonFragment.showContent, as it stood:
    override fun showContent() {
        baseActivity.runWhenReady(ReaderSettingsProvider(this, 0))
    }

// ReaderSettingsProvider.invoke, the switch's first case:
            case 0: {
                reader.onReaderAction();
                return Unit.INSTANCE;
            }
