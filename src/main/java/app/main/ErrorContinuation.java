/*
 * Holds the resume state for the static MainViewModel.uploadAttachment and keeps the owning view
 * model. On resume it stores the result, flags the label and calls uploadAttachment again with
 * itself as the continuation.
 */
package app.main;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ErrorContinuation extends ContinuationImpl {
    public Object L$0;
    public Throwable L$1;
    public Object result;
    public int label;
    public final MainViewModel this$0;

    public ErrorContinuation(MainViewModel mainViewModel, Continuation continuation) {
        super(continuation);
        this.this$0 = mainViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Mark as resumed and re-enter the suspending call
        this.label |= Integer.MIN_VALUE;
        // The two nulls carry nothing, so the call relies entirely on the state held in this
        // continuation.
        return MainViewModel.uploadAttachment(this.this$0, null, null, this);
    }
}
