package app.settings2;

import B6.p_2;

import M6.B_2;

import o6.v_2;

import s6.d_2;

import u6.i_2;

/**
 * Returns the storage manager's files directory as the coroutine result.
 */
public final class LoadCacheInfoCoroutine extends i_2 implements p_2 {
    public final CacheSettingsFragment this$0;

    public LoadCacheInfoCoroutine(CacheSettingsFragment cacheSettingsFragment, d_2 continuation) {
        super(2, continuation);
        this.this$0 = cacheSettingsFragment;
    }

    @Override
    public final d_2 create(Object value, d_2 continuation) {
        return new LoadCacheInfoCoroutine(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Unlike the label coroutines, this returns the body's result rather than Unit.
        return ((LoadCacheInfoCoroutine) create((B_2) scope, (d_2) continuation)).invokeSuspend(v_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        o6.a_2.f(result);
        return this.this$0.getStorageManager().getFilesDir();
    }
}
