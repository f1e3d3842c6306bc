package app.settings2;

import B6.p_2;

import M6.B_2;

import app.util.ViewUtils;

import o6.v_2;

import s6.d_2;

import u6.i_2;

import java.io.File;

/**
 * Shows the size of the image-cache folder in imageCacheSizeText, then reloads storage usage.
 */
public final class SetCacheDirSizeCoroutine extends i_2 implements p_2 {
    public final CacheSettingsFragment fragment;

    public SetCacheDirSizeCoroutine(CacheSettingsFragment cacheSettingsFragment, d_2 continuation) {
        super(2, continuation);
        this.fragment = cacheSettingsFragment;
    }

    @Override
    public final d_2 create(Object value, d_2 continuation) {
        return new SetCacheDirSizeCoroutine(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        SetCacheDirSizeCoroutine coroutine = (SetCacheDirSizeCoroutine) create((B_2) scope, (d_2) continuation);
        v_2 unit = v_2.a;
        // Runs the body right away. Callers always get Unit back.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        o6.a_2.f(result);
        // Only the image-cache subfolder of the app cache directory is measured, not the whole
        // cache directory.
        String formatFileSize = Y0.e_2.s(ViewUtils.computeDirectorySize(new File(this.fragment.getStorageManager().context.getCacheDir(), "image-cache")));
        CacheSettingsFragment cacheSettingsFragment = this.fragment;
        CacheSettingsFragment.getBinding(cacheSettingsFragment).imageCacheSizeText.setText(cacheSettingsFragment.a1(2131951785) + " " + formatFileSize);
        this.fragment.loadStorageUsage();
        return v_2.a;
    }
}
