/*
 * Keeps the saved state of a suspended FolderBookmarksViewModel.fetchBookmarks call and re-enters
 * that method when the awaited result arrives.
 */
package app.folders;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DeleteFolderContinuation extends ContinuationImpl {
    /**
     * L$0 and Z$0 hold the values fetchBookmarks saves across a suspension, and label records
     * where it resumes.
     */
    public FolderBookmarksViewModel L$0;
    public boolean Z$0;
    public Object result;
    public int label;
    public final FolderBookmarksViewModel this$0;

    public DeleteFolderContinuation(FolderBookmarksViewModel folderBookmarksViewModel, Continuation continuation) {
        super(continuation);
        this.this$0 = folderBookmarksViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags a resumed call before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchBookmarks(false, null, null, this);
    }
}
