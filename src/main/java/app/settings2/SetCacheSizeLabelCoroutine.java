/*
 * Suspend lambda that reads a size from the storage manager's cache store and shows it formatted
 * in cacheSizeText, prefixed by the text from a1 for a fixed id and a space. It then triggers
 * loadStorageUsage. invoke runs the body to completion on the calling thread and returns Unit.
 */
package app.settings2;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class SetCacheSizeLabelCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CacheSettingsFragment fragment;

    public SetCacheSizeLabelCoroutine(CacheSettingsFragment cacheSettingsFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = cacheSettingsFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SetCacheSizeLabelCoroutine(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        SetCacheSizeLabelCoroutine coroutine = (SetCacheSizeLabelCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // The cast requires cacheStore.cache to be an x4.a_2. Any other type throws
        // ClassCastException before the label changes.
        String formatFileSize = app.runtime.AppUtilsKt.formatFileSize(((x4.a_2) this.fragment.getStorageManager().cacheStore.cache).f());
        CacheSettingsFragment cacheSettingsFragment = this.fragment;
        // Updating a view here means the coroutine must be dispatched on the main thread.
        CacheSettingsFragment.getBinding(cacheSettingsFragment).cacheSizeText.setText(cacheSettingsFragment.a1(2131951785) + " " + formatFileSize);
        // Called after the label update, as in the sibling size coroutines.
        this.fragment.loadStorageUsage();
        return Unit.INSTANCE;
    }
}
