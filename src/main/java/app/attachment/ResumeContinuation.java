package app.attachment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume state for CollectionViewModel.uploadAttachment; that function reads result and label
 * back when it re-enters.
 */
public final class ResumeContinuation extends ContinuationImpl {
    public Object state;
    public Throwable error;
    public Object result;
    public int label;
    public final CollectionViewModel owner;

    public ResumeContinuation(CollectionViewModel viewModel, Continuation continuation) {
        super(continuation);
        owner = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Kept here so the re-entered function can read the resumed value.
        this.result = result;
        // Flag the continuation as resumed before re-entering the suspend function.
        label |= 0x80000000;
        return CollectionViewModel.Companion.uploadAttachment(owner, null, null, this);
    }
}
