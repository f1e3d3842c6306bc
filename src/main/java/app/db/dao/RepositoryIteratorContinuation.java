/*
 * Resumption frame for ReportSyncRepository.syncReportTypes. The fields items, iterator, current
 * and timestamp hold a loop's progress over ExtensionInfo entries between pauses. invokeSuspend
 * stores the result, flags stateBits and re-enters syncReportTypes with a null list and itself.
 */
package app.db.dao;

import java.util.Iterator;
import java.util.List;

import app.model.ExtensionInfo;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class RepositoryIteratorContinuation extends ContinuationImpl {

    public List items;
    public Iterator iterator;
    public long timestamp;
    public ReportSyncRepository owner;
    public int stateBits;
    public final ReportSyncRepository repository;
    public ExtensionInfo current;
    public Object resultValue;

    public RepositoryIteratorContinuation(ReportSyncRepository repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.resultValue = obj;
        // Only the sign bit is set, and the other bits of stateBits are kept.
        this.stateBits |= Integer.MIN_VALUE;
        return ReportSyncRepository.syncReportTypes(this.repository, null, this);
    }
}
