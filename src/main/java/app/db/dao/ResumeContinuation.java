/*
 * Continuation for RequestBuilder.fetchWithRetry. On resume it stores the result, sets label's top
 * bit, and calls fetchWithRetry again with itself as the continuation.
 */
package app.db.dao;

public final class ResumeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public final RequestBuilder repository;
    public int label;
    public RequestBuilder owner;

    public ResumeContinuation(RequestBuilder requestBuilder, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.repository = requestBuilder;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= 0x80000000;
        // The second argument is passed as null on re-entry.
        return RequestBuilder.fetchWithRetry(this.repository, null, this);
    }
}
