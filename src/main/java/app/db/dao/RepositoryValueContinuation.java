/*
 * Resumption frame for ReportSyncRepository.syncItems. invokeSuspend stores the result, flags
 * stateBits and re-enters syncItems with a null list and itself, leaving argument to carry data
 * across the pause.
 */
package app.db.dao;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class RepositoryValueContinuation extends ContinuationImpl {

    public Object argument;
    public ReportSyncRepository owner;
    public int stateBits;
    public final ReportSyncRepository repository;
    public Object resultValue;

    public RepositoryValueContinuation(ReportSyncRepository repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.resultValue = obj;
        // This sets only the sign bit of stateBits.
        this.stateBits |= Integer.MIN_VALUE;
        return ReportSyncRepository.syncItems(this.repository, null, this);
    }
}
