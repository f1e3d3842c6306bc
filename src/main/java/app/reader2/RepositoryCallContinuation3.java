package app.reader2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume state for ReaderViewModel2.loadReaderData; unlike the other two, the resumed value goes
 * into result2.
 */
public final class RepositoryCallContinuation3 extends ContinuationImpl {
    public ReaderViewModel2 repository;
    public Object result;
    public Object result2;
    public int label;
    public final ReaderViewModel2 owner;

    public RepositoryCallContinuation3(ReaderViewModel2 owner_, Continuation continuation) {
        super(continuation);
        owner = owner_;
    }

    @Override
    public final Object invokeSuspend(Object result2) {
        // result is not touched here, only result2.
        this.result2 = result2;
        // Flag the continuation as resumed before re-entering the suspend function.
        label |= 0x80000000;
        return ReaderViewModel2.loadReaderData(owner, this);
    }
}
