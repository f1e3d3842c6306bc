package app.settings2;

import B6.p_2;

import M6.B_2;

import android.os.StatFs;

import o6.v_2;

import s6.d_2;

import u6.i_2;

import java.io.File;

/**
 * Builds StatFs for the captured directory and returns it as the coroutine result.
 */
public final class StatFsCoroutine extends i_2 implements p_2 {
    public final File $dir;

    public StatFsCoroutine(File file, d_2 continuation) {
        super(2, continuation);
        this.$dir = file;
    }

    @Override
    public final d_2 create(Object value, d_2 continuation) {
        return new StatFsCoroutine(this.$dir, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((StatFsCoroutine) create((B_2) scope, (d_2) continuation)).invokeSuspend(v_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        o6.a_2.f(result);
        // StatFs throws IllegalArgumentException when the path cannot be queried.
        return new StatFs(this.$dir.getPath());
    }
}
