/*
 * A coroutine body that calls a captured no-argument action once each time it is invoked, ignoring
 * what the action returns. invoke builds a new copy via create and runs it immediately, with no
 * suspension point.
 */
package app.reader2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class InvokeSuspendAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 action;

    public InvokeSuspendAction(Function0 action, Continuation continuation) {
        super(2, continuation);
        this.action = action;
    }

    @Override
    public final Continuation create(Object o, Continuation continuation) {
        return new InvokeSuspendAction(action, continuation);
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        InvokeSuspendAction invoker = (InvokeSuspendAction) create((CoroutineScope) o, (Continuation) o1);
        Unit unit = Unit.INSTANCE;
        invoker.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Exceptions from the action are not caught; they leave through invokeSuspend and invoke.
        action.invoke();
        return Unit.INSTANCE;
    }
}
