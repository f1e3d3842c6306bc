/*
 * Holds the resume state for the static MainViewModel.syncUserProfile, along with the view model
 * it belongs to. On resume it saves the result, flags the label and calls syncUserProfile again
 * with itself as the continuation.
 */
package app.main;

import ru.zenvavo.client.model.user.AuthUser;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AuthContinuation extends ContinuationImpl {
    public MainViewModel L$0;
    public AuthUser L$1;
    public Object result;
    public int label;
    public final MainViewModel this$0;

    public AuthContinuation(MainViewModel mainViewModel, Continuation continuation) {
        super(continuation);
        this.this$0 = mainViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Saved before re-entry so syncUserProfile can read the resumed value, or rethrow its
        // failure.
        this.result = result;
        // Mark as resumed and re-enter the suspending call
        this.label |= Integer.MIN_VALUE;
        return MainViewModel.syncUserProfile(this.this$0, this);
    }
}
