package app.reader2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume state for ReaderViewModel2.loadMedia; its fields are read and written by that function
 * across suspensions.
 */
public final class RepositoryCallContinuation2 extends ContinuationImpl {
    public ReaderViewModel2 repository;
    public Object result;
    public int label;
    public final ReaderViewModel2 owner;

    public RepositoryCallContinuation2(ReaderViewModel2 owner_, Continuation continuation) {
        super(continuation);
        owner = owner_;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flag the continuation as resumed before re-entering the suspend function.
        label |= 0x80000000;
        return ReaderViewModel2.loadMedia(owner, this);
    }
}
