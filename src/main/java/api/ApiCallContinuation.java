/*
 * Holds the resume state for ApiClient.uploadAttachment: the latest result and the label counter.
 * When resumed, it calls back into uploadAttachment with itself as the last argument.
 */
package api;

import app.json.ApiException;

import org.json.JSONException;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ApiCallContinuation extends ContinuationImpl {
    public String L$0;
    public Object result;
    public int label;
    public final ApiClient this$0;

    public ApiCallContinuation(ApiClient apiClient, Continuation continuation) {
        super(continuation);
        this.this$0 = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The result is stored before re-entry so the resumed call can read what the awaited step
        // produced, or rethrow its failure.
        this.result = result;
        // Mark as resumed and re-enter the suspending call
        this.label |= Integer.MIN_VALUE;
        // Every other argument is null, so the call depends on the state kept in this object.
        return this.this$0.uploadAttachment(null, null, null, null, null, null, null, this);
    }
}
