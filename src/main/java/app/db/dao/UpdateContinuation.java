/*
 * Continuation for RequestBuilder.loadAndRetry. On resume it stores the result, sets label's top
 * bit, and calls loadAndRetry again with itself as the continuation.
 */
package app.db.dao;

import chapter.model.MangaChapterData;

public final class UpdateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public final RequestBuilder repository;
    public int label;
    public RequestBuilder owner;
    public MangaChapterData item;

    public UpdateContinuation(RequestBuilder requestBuilder, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.repository = requestBuilder;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= 0x80000000;
        // The second argument is passed as null on re-entry, and the other label bits are kept.
        return RequestBuilder.loadAndRetry(this.repository, null, this);
    }
}
