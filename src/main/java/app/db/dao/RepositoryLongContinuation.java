/*
 * Resumption frame for ReportSyncRepository.syncImageServers. argument and timestamp hold values
 * across the pause. invokeSuspend records the result, sets the sign bit of stateBits and calls
 * syncImageServers again with a null list and itself.
 */
package app.db.dao;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class RepositoryLongContinuation extends ContinuationImpl {

    public Object argument;
    public long timestamp;
    public ReportSyncRepository owner;
    public int stateBits;
    public final ReportSyncRepository repository;
    public Object resultValue;

    public RepositoryLongContinuation(ReportSyncRepository repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.resultValue = obj;
        // ORing with Integer.MIN_VALUE touches only the top bit.
        this.stateBits |= Integer.MIN_VALUE;
        return ReportSyncRepository.syncImageServers(this.repository, null, this);
    }
}
