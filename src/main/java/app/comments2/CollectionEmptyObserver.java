package app.comments2;

import B6.p_2;

import o6.v_2;

import u6.i_2;

/**
 * Two-argument coroutine block that receives a boolean and updates premium state on its owner.
 */
public final class CollectionEmptyObserver extends i_2 implements p_2 {
    public boolean enabled;
    public final CommentThreadManager owner;

    public CollectionEmptyObserver(CommentThreadManager owner, s6.d_2 continuation) {
        super(2, continuation);
        this.owner = owner;
    }

    @Override
    public final s6.d_2 create(Object value, s6.d_2 continuation) {
        CollectionEmptyObserver observer = new CollectionEmptyObserver(this.owner, continuation);
        // Each invocation gets a fresh instance carrying its own flag, so concurrent runs never
        // share state.
        observer.enabled = ((Boolean) value).booleanValue();
        return observer;
    }

    @Override
    public final Object invoke(Object object, Object continuation) {
        return ((CollectionEmptyObserver) this.create(Boolean.valueOf(((Boolean) object).booleanValue()), (s6.d_2) continuation)).invokeSuspend(v_2.a);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        o6.a_2.f(object);

        boolean enabled = this.enabled;
        CommentThreadManager manager = this.owner;
        // The state applied is the inverse of the flag. Nothing happens while the owner has no
        // delegates.
        if (!manager.delegates.isEmpty()) manager.applyPremiumState(!enabled);
        return v_2.a;
    }
}
