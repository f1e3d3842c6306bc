/*
 * Resumption frame for CacheRepository.updateChapter. When resumed, invokeSuspend stores the
 * incoming result, flags stateBits and calls updateChapter again with a null second argument and
 * itself, so entry and owner carry state across the pause.
 */
package app.db.dao;

import app.reader.progress.EpisodeDownload;
import continuations.ContinuationBase;
import coroutines.Continuation;

public final class CacheEntryContinuation extends ContinuationBase {

    public CacheRepository owner;
    public EpisodeDownload entry;
    public int stateBits;
    public final CacheRepository repository;
    public Object resultValue;

    public CacheEntryContinuation(CacheRepository cacheRepository, Continuation continuation) {
        super(continuation);
        this.repository = cacheRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.resultValue = obj;
        // ORing Integer.MIN_VALUE sets only the sign bit and leaves the lower bits as they were.
        this.stateBits |= Integer.MIN_VALUE;
        return CacheRepository.updateChapter(this.repository, null, this);
    }
}
