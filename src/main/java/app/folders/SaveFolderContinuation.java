/*
 * Keeps the saved state of a suspended FoldersViewModel.saveFolder call in its L$ fields, Z$0 and
 * label, and re-enters that static method when resumed.
 */
package app.folders;

import java.io.Serializable;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SaveFolderContinuation extends ContinuationImpl {
    public FoldersViewModel L$0;
    public Object L$1;
    public Serializable L$2;
    public boolean Z$0;
    public Object result;
    public int label;

    public SaveFolderContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags a resumed call before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        // No outer instance is held, since saveFolder is static and this continuation carries all
        // saved state into it.
        return FoldersViewModel.saveFolder(null, this, false);
    }
}
