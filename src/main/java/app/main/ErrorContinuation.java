package app.main;

import s6.d_2;

import u6.c_2;

/**
 * Holds the state of one suspended MainViewModel.uploadAttachment call. L$1 keeps a Throwable
 * across the suspension.
 */
public final class ErrorContinuation extends c_2 {
    public Object L$0;
    public Throwable L$1;
    public Object result;
    public int label;
    public final MainViewModel this$0;

    public ErrorContinuation(MainViewModel mainViewModel, d_2 continuation) {
        super(continuation);
        this.this$0 = mainViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Mark as resumed and re-enter the suspending call
        this.label |= Integer.MIN_VALUE;
        return MainViewModel.uploadAttachment(this.this$0, null, null, this);
    }
}
