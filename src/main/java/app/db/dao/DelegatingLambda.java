package app.db.dao;

import coroutines.Continuation;
import functions.Function1;

/**
 * target's type must match kind: 0 needs a ReportSyncRepository, 1 a CacheRepository, anything
 * else a ProfileRepository. A mismatch only shows up as ClassCastException when invoke runs.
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
                // getClass throws on a null target before the call is made.
                target.getClass();
                return ReportSyncRepository.syncUserState(target, continuation);
            case 1:
                final CacheRepository target1 = (CacheRepository) this.target;
                target1.getClass();
                return CacheRepository.clearQueue(target1, continuation);
            default:
                final ProfileRepository target2 = (ProfileRepository) this.target;
                target2.getClass();
                return ProfileRepository.syncFilters(target2, continuation);
        }
    }
}
