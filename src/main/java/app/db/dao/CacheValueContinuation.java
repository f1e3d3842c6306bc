/*
 * Resumption frame for CacheRepository.updateManga. invokeSuspend stores the result, flags
 * stateBits and re-enters updateManga with a null second argument and itself, leaving the
 * DownloadInfo in entry to carry that value across the pause.
 */
package app.db.dao;

import app.reader.progress.DownloadInfo;
import continuations.ContinuationBase;
import coroutines.Continuation;

public final class CacheValueContinuation extends ContinuationBase {
    public DownloadInfo entry;
    public CacheRepository owner;
    public int stateBits;
    public final CacheRepository repository;
    public Object resultValue;

    public CacheValueContinuation(CacheRepository cacheRepository, Continuation continuation) {
        super(continuation);
        this.repository = cacheRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.resultValue = obj;
        // Setting the sign bit this way keeps the other bits of stateBits unchanged.
        this.stateBits |= Integer.MIN_VALUE;
        return CacheRepository.updateManga(this.repository, null, this);
    }
}
