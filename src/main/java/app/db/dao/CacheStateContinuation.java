/*
 * Resumption frame for CacheRepository.clearQueue, which takes only the repository and a
 * continuation. invokeSuspend records the result, sets the sign bit of stateBits and calls
 * clearQueue again with this frame.
 */
package app.db.dao;

import continuations.ContinuationBase;
import coroutines.Continuation;

public final class CacheStateContinuation extends ContinuationBase {

    public CacheRepository owner;
    public int stateBits;
    public final CacheRepository repository;
    public Object resultValue;

    public CacheStateContinuation(CacheRepository cacheRepository, Continuation continuation) {
        super(continuation);
        this.repository = cacheRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.resultValue = obj;
        // ORing Integer.MIN_VALUE changes only the top bit.
        this.stateBits |= Integer.MIN_VALUE;
        return CacheRepository.clearQueue(this.repository, this);
    }
}
