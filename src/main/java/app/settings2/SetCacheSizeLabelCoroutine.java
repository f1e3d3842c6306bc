package app.settings2;

import B6.p_2;

import M6.B_2;

import o6.v_2;

import s6.d_2;

import u6.i_2;

/**
 * Shows the cache store's formatted size in cacheSizeText, then reloads storage usage.
 */
public final class SetCacheSizeLabelCoroutine extends i_2 implements p_2 {
    public final CacheSettingsFragment fragment;

    public SetCacheSizeLabelCoroutine(CacheSettingsFragment cacheSettingsFragment, d_2 continuation) {
        super(2, continuation);
        this.fragment = cacheSettingsFragment;
    }

    @Override
    public final d_2 create(Object value, d_2 continuation) {
        return new SetCacheSizeLabelCoroutine(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        SetCacheSizeLabelCoroutine coroutine = (SetCacheSizeLabelCoroutine) create((B_2) scope, (d_2) continuation);
        v_2 unit = v_2.a;
        // Runs the body at once and always returns Unit, whatever the body returns.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        o6.a_2.f(result);
        String formatFileSize = Y0.e_2.s(((x4.a_2) this.fragment.getStorageManager().cacheStore.cache).f());
        CacheSettingsFragment cacheSettingsFragment = this.fragment;
        // The label is the resource string, a space, then the size.
        CacheSettingsFragment.getBinding(cacheSettingsFragment).cacheSizeText.setText(cacheSettingsFragment.a1(2131951785) + " " + formatFileSize);
        // Runs after the label is set, so the usage reload sees the same state.
        this.fragment.loadStorageUsage();
        return v_2.a;
    }
}
