/*
 * Resumption frame for ReportSyncRepository.syncUserState, which takes only the repository and a
 * continuation. invokeSuspend saves the result, flags stateBits and re-enters syncUserState with
 * this frame.
 */
package app.db.dao;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class RepositoryStateContinuation extends ContinuationImpl {
    public ReportSyncRepository owner;
    public int stateBits;
    public final ReportSyncRepository repository;
    public Object resultValue;

    public RepositoryStateContinuation(ReportSyncRepository repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.resultValue = obj;
        // Only the sign bit changes, and the lower bits are preserved.
        this.stateBits |= Integer.MIN_VALUE;
        return ReportSyncRepository.syncUserState(this.repository, this);
    }
}
