/*
 * Suspend lambda that fills countText in a binding passed in by the caller with the text from a1
 * for a fixed id. A positive maxConcurrent is appended after a space. Unlike its siblings, it does
 * not call loadStorageUsage. invoke runs the body immediately and returns Unit.
 */
package app.settings2;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import android.widget.TextView;

import app.ui.binding.CacheSettingsBinding;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class SetCountLabelCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Captured at construction, so the label goes to this binding and not to one fetched from the
     * fragment when the coroutine runs.
     */
    public final CacheSettingsBinding $binding;
    public final int $maxConcurrent;
    public final CacheSettingsFragment this$0;

    public SetCountLabelCoroutine(CacheSettingsBinding binding, int maxConcurrent, CacheSettingsFragment cacheSettingsFragment, Continuation continuation) {
        super(2, continuation);
        this.$binding = binding;
        this.$maxConcurrent = maxConcurrent;
        this.this$0 = cacheSettingsFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each run copies all three captured values into a fresh instance.
        return new SetCountLabelCoroutine(this.$binding, this.$maxConcurrent, this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        SetCountLabelCoroutine coroutine = (SetCountLabelCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        TextView textView = this.$binding.countText;
        int count = this.$maxConcurrent;
        CacheSettingsFragment cacheSettingsFragment = this.this$0;
        String title = cacheSettingsFragment.a1(2131951785);
        // Example: a count of 3 gives the title, a space and 3. A count of 0 or less shows the
        // title alone with no trailing space.
        textView.setText(count > 0 ? title + " " + count : title);
        return Unit.INSTANCE;
    }
}
