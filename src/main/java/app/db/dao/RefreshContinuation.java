/*
 * Continuation for CrashReporter.refresh. On resume it stores the result, sets label's top bit,
 * and calls refresh again with itself as the continuation.
 */
package app.db.dao;

public final class RefreshContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public final CrashReporter repository;
    public int label;
    public Object unused;
    public CrashReporter owner;

    public RefreshContinuation(CrashReporter crashReporter, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.repository = crashReporter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the top bit leaves the other label bits unchanged before refresh is re-entered.
        this.label |= 0x80000000;
        return CrashReporter.refresh(this.repository, null, this);
    }
}
