/*
 * Holds the resume state for the static MainViewModel.refreshUser. It keeps the owning view model,
 * an AuthUser and a LibUserExtended in typed fields across suspensions. On resume it stores the
 * result, flags the label and calls refreshUser again with itself as the continuation.
 */
package app.main;

import ru.zenvavo.client.model.user.AuthUser;
import ru.zenvavo.client.model.user.LibUserExtended;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UserLoadContinuation extends ContinuationImpl {
    public MainViewModel L$0;
    public AuthUser L$1;
    public MainViewModel L$2;
    public LibUserExtended L$3;
    public Object result;
    public int label;
    public final MainViewModel this$0;

    public UserLoadContinuation(MainViewModel mainViewModel, Continuation continuation) {
        super(continuation);
        this.this$0 = mainViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Stored first so refreshUser can read the resumed value, or rethrow a failure, when it
        // restarts.
        this.result = result;
        // Mark as resumed and re-enter the suspending call
        this.label |= Integer.MIN_VALUE;
        return MainViewModel.refreshUser(this.this$0, this);
    }
}
