/*
 * Coroutine lambda that takes a boolean. When the owning manager has at least one delegate, it
 * applies the premium state as the inverse of that boolean.
 */
package app.comments2;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class CollectionEmptyObserver extends SuspendLambda implements Function2<Object, Object, Object> {
    public boolean enabled;
    public final CommentThreadManager owner;

    public CollectionEmptyObserver(CommentThreadManager owner, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.owner = owner;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        CollectionEmptyObserver observer = new CollectionEmptyObserver(this.owner, continuation);
        // Each invocation works on a fresh copy made here, and the boolean argument is stored on
        // that copy for invokeSuspend to read.
        observer.enabled = ((Boolean) value).booleanValue();
        return observer;
    }

    @Override
    public final Object invoke(Object object, Object continuation) {
        return ((CollectionEmptyObserver) this.create(Boolean.valueOf(((Boolean) object).booleanValue()), (kotlin.coroutines.Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        // Rethrows if the resumed value is a failure. There is no suspension point, so the lambda
        // finishes in this single call.
        kotlin.ResultKt.throwOnFailure(object);

        boolean enabled = this.enabled;
        CommentThreadManager manager = this.owner;
        // For example, enabled true with one delegate calls applyPremiumState(false); with no
        // delegates nothing is applied.
        if (!manager.getDelegates().isEmpty()) manager.applyPremiumState(!enabled);
        return Unit.INSTANCE;
    }
}
