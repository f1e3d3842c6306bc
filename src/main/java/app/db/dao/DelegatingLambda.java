/*
 * Adapts one of three static calls into a Function1 over a Continuation. invoke casts its argument
 * to a Continuation, picks the call by kind, passes target and the continuation through, and
 * returns whatever that call returns unchanged.
 */
package app.db.dao;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * target's type must match kind: 0 needs a ReportSyncRepository, 1 a DownloadQueueDao, anything
 * else a FilterDao. A mismatch only shows up as ClassCastException when invoke runs.
 */
public final class DelegatingLambda implements Function1 {
    public final int kind;
    public final Object target;

    public DelegatingLambda(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        final int kind = this.kind;
        final Continuation continuation = (Continuation) obj;
        switch (kind) {
            case 0:
                final ReportSyncRepository target = (ReportSyncRepository) this.target;
                // getClass only forces a NullPointerException when target is null, before the
                // static call runs. The same holds in the other two branches.
                target.getClass();
                return ReportSyncRepository.syncUserState(target, continuation);
            case 1:
                final DownloadQueueDao target1 = (DownloadQueueDao) this.target;
                target1.getClass();
                return DownloadQueueDao.clearQueue(target1, continuation);
            default:
                final FilterDao target2 = (FilterDao) this.target;
                target2.getClass();
                return FilterDao.clearAll(target2, continuation);
        }
    }
}
