/*
 * Coroutine block that hands a captured Folder to a captured callback once it runs in a
 * CoroutineScope, then completes with Unit in a single pass with no suspension point.
 */
package app.folders;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import ru.zenvavo.client.model.media.Folder;

public final class FolderCallbackSuspendTwo extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final Function1 $callback;
    public final Folder $folder;

    public FolderCallbackSuspendTwo(Function1 function1, Folder folder, Continuation continuation) {
        super(2, continuation);
        this.$callback = function1;
        this.$folder = folder;
    }

    @Override
    public final Continuation create(Object obj, Continuation<?> continuation) {
        // Each start gets its own instance holding the same callback and folder but the new
        // continuation, so the block stays reusable across launches.
        return new FolderCallbackSuspendTwo(this.$callback, this.$folder, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume value is rethrown here, so the callback is skipped in that case.
        ResultKt.throwOnFailure(obj);
        this.$callback.invoke(this.$folder);
        return Unit.INSTANCE;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // Creates the bound copy and immediately runs its body with Unit.
        return ((FolderCallbackSuspendTwo) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
