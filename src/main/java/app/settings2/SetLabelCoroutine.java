package app.settings2;

import B6.p_2;

import M6.B_2;

import o6.v_2;

import s6.d_2;

import u6.i_2;

/**
 * Resets countText to the bare resource string, with no number, then reloads storage usage.
 */
public final class SetLabelCoroutine extends i_2 implements p_2 {
    public final CacheSettingsFragment fragment;

    public SetLabelCoroutine(CacheSettingsFragment cacheSettingsFragment, d_2 continuation) {
        super(2, continuation);
        this.fragment = cacheSettingsFragment;
    }

    @Override
    public final d_2 create(Object value, d_2 continuation) {
        return new SetLabelCoroutine(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        SetLabelCoroutine coroutine = (SetLabelCoroutine) create((B_2) scope, (d_2) continuation);
        v_2 unit = v_2.a;
        // The body runs at once, and the result is discarded in favour of Unit.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        o6.a_2.f(result);
        CacheSettingsFragment cacheSettingsFragment = this.fragment;
        // No count is appended here, unlike the count label coroutine.
        CacheSettingsFragment.getBinding(cacheSettingsFragment).countText.setText(cacheSettingsFragment.a1(2131951785));
        this.fragment.loadStorageUsage();
        return v_2.a;
    }
}
