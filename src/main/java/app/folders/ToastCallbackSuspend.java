/*
 * Coroutine block that passes the toast of a captured error to a captured callback and finishes
 * with Unit without suspending.
 */
package app.folders;

import app.json.ApiException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ToastCallbackSuspend extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final Function1 $callback;
    /**
     * Must be an ApiException at run time; any other Throwable makes invokeSuspend throw
     * ClassCastException before the callback runs.
     */
    public final Throwable $error;

    public ToastCallbackSuspend(Function1 function1, Throwable th, Continuation continuation) {
        super(2, continuation);
        this.$callback = function1;
        this.$error = th;
    }

    @Override
    public final Continuation create(Object obj, Continuation<?> continuation) {
        return new ToastCallbackSuspend(this.$callback, this.$error, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failed resume value first, so the callback only runs on a normal start.
        ResultKt.throwOnFailure(obj);
        this.$callback.invoke(((ApiException) this.$error).getToast());
        return Unit.INSTANCE;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // Each invoke makes a new bound instance and runs it straight away with Unit.
        return ((ToastCallbackSuspend) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
