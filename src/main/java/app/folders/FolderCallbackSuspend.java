/*
 * Coroutine block that, when run in a CoroutineScope, passes its captured Folder to a captured
 * callback and finishes with Unit without ever suspending.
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

public final class FolderCallbackSuspend extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final Function1 $callback;
    public final Folder $folder;

    public FolderCallbackSuspend(Function1 function1, Folder folder, Continuation continuation) {
        super(2, continuation);
        this.$callback = function1;
        this.$folder = folder;
    }

    @Override
    public final Continuation create(Object obj, Continuation<?> continuation) {
        // A fresh instance per start keeps the captured callback and folder but binds to the new
        // continuation, so the same block can be launched more than once.
        return new FolderCallbackSuspend(this.$callback, this.$folder, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the value it resumes with is a failure, before the callback runs.
        ResultKt.throwOnFailure(obj);
        this.$callback.invoke(this.$folder);
        return Unit.INSTANCE;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // Builds a bound copy and runs it at once with Unit as the starting result.
        return ((FolderCallbackSuspend) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
