/*
 * Suspend lambda that builds an android.os.StatFs for the path of a directory captured at
 * construction. invoke runs the body immediately. Since nothing suspends, it returns that StatFs
 * object directly to the caller.
 */
package app.settings2;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import android.os.StatFs;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.io.File;

public final class StatFsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final File $dir;

    public StatFsCoroutine(File file, Continuation continuation) {
        super(2, continuation);
        this.$dir = file;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The incoming value is ignored. The new instance reuses the same captured directory.
        return new StatFsCoroutine(this.$dir, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((StatFsCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // StatFs reads file-system statistics when constructed and throws IllegalArgumentException
        // if the path cannot be queried.
        return new StatFs(this.$dir.getPath());
    }
}
