/*
 * Suspend lambda that resets countText to the text from a1 for a fixed id, with no number
 * appended, then triggers loadStorageUsage. invoke builds a fresh instance for the same fragment,
 * runs the body immediately and returns Unit.
 */
package app.settings2;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class SetLabelCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CacheSettingsFragment fragment;

    public SetLabelCoroutine(CacheSettingsFragment cacheSettingsFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = cacheSettingsFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SetLabelCoroutine(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // The body never suspends, so the label is already set when invoke returns.
        SetLabelCoroutine coroutine = (SetLabelCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        CacheSettingsFragment cacheSettingsFragment = this.fragment;
        // The binding is fetched from the fragment at run time. It is a view update, so this must
        // run on the main thread.
        CacheSettingsFragment.getBinding(cacheSettingsFragment).countText.setText(cacheSettingsFragment.a1(2131951785));
        // Runs after the label reset, matching the order used by the size coroutines.
        this.fragment.loadStorageUsage();
        return Unit.INSTANCE;
    }
}
