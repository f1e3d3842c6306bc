/*
 * Resumption frame for CacheRepository.insertChapters. invokeSuspend saves the result, flags
 * stateBits and re-enters insertChapters with a null second argument, so the iterator and owner
 * fields keep the loop position between pauses.
 */
package app.db.dao;

import java.util.Iterator;

import continuations.ContinuationBase;
import coroutines.Continuation;

public final class CacheIteratorContinuation extends ContinuationBase {

    public Iterator iterator;
    public CacheRepository owner;
    public int stateBits;
    public final CacheRepository repository;
    public Object resultValue;

    public CacheIteratorContinuation(CacheRepository cacheRepository, Continuation continuation) {
        super(continuation);
        this.repository = cacheRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.resultValue = obj;
        // Only the sign bit is set, so any lower state bits survive the OR.
        this.stateBits |= Integer.MIN_VALUE;
        return CacheRepository.insertChapters(this.repository, null, this);
    }
}
