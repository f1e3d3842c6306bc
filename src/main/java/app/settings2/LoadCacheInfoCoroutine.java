/*
 * Suspend lambda that returns the fragment's storage manager files directory. invoke builds a
 * fresh copy bound to the same fragment and runs its body with Unit. Because the body never
 * suspends, invoke returns that directory value directly.
 */
package app.settings2;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class LoadCacheInfoCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CacheSettingsFragment this$0;

    public LoadCacheInfoCoroutine(CacheSettingsFragment cacheSettingsFragment, Continuation continuation) {
        super(2, continuation);
        this.this$0 = cacheSettingsFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The incoming value is ignored, and each run gets a new instance so no state is shared
        // between invocations.
        return new LoadCacheInfoCoroutine(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LoadCacheInfoCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, before any storage access.
        kotlin.ResultKt.throwOnFailure(result);
        return this.this$0.getStorageManager().getFilesDir();
    }
}
