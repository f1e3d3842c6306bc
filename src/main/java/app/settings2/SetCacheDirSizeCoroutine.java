/*
 * Suspend lambda that measures the image-cache subdirectory of the context's cache directory and
 * shows its formatted size. It writes the text from a1 for a fixed id, a space and the size into
 * imageCacheSizeText, then asks the fragment to reload storage usage. invoke discards the body's
 * value and always returns Unit.
 */
package app.settings2;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.util.ViewUtils;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.io.File;

public final class SetCacheDirSizeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CacheSettingsFragment fragment;

    public SetCacheDirSizeCoroutine(CacheSettingsFragment cacheSettingsFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = cacheSettingsFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SetCacheDirSizeCoroutine(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        SetCacheDirSizeCoroutine coroutine = (SetCacheDirSizeCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // The body does not suspend, so it completes inside this call.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // Walks the whole image-cache directory on the current thread before formatting. A larger
        // tree means a longer call.
        String formatFileSize = app.runtime.AppUtilsKt.formatFileSize(ViewUtils.computeDirectorySize(new File(this.fragment.getStorageManager().context.getCacheDir(), "image-cache")));
        CacheSettingsFragment cacheSettingsFragment = this.fragment;
        // setText touches a view, so this coroutine must run on the main thread.
        CacheSettingsFragment.getBinding(cacheSettingsFragment).imageCacheSizeText.setText(cacheSettingsFragment.a1(2131951785) + " " + formatFileSize);
        // Runs after the label is set, so the usage reload follows the updated size text.
        this.fragment.loadStorageUsage();
        return Unit.INSTANCE;
    }
}
