package app.main;

import ru.zenvavo.client.model.user.AuthUser;

import s6.d_2;

import u6.c_2;

/**
 * Holds the state of one suspended MainViewModel.syncUserProfile call. The fields keep its locals
 * alive between suspensions.
 */
public final class AuthContinuation extends c_2 {
    public MainViewModel L$0;
    public AuthUser L$1;
    public Object result;
    public int label;
    public final MainViewModel this$0;

    public AuthContinuation(MainViewModel mainViewModel, d_2 continuation) {
        super(continuation);
        this.this$0 = mainViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Mark as resumed and re-enter the suspending call
        this.label |= Integer.MIN_VALUE;
        return MainViewModel.syncUserProfile(this.this$0, this);
    }
}
