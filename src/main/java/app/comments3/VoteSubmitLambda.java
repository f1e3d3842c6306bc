/*
 * A two-argument suspend lambda that hands a stored VoteData to a stored Function1 and yields
 * Unit. create copies both fields into a fresh instance for a new continuation. invoke runs that
 * copy to completion at once, so the vote callback fires synchronously on the calling thread.
 */
package app.comments3;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import ru.zenvavo.client.model.media.VoteData;

public final class VoteSubmitLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1 onVote;
    public final VoteData voteData;

    public VoteSubmitLambda(Function1 function1, VoteData voteData, Continuation continuation) {
        super(2, continuation);
        this.onVote = function1;
        this.voteData = voteData;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new VoteSubmitLambda(this.onVote, this.voteData, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The casts throw ClassCastException unless the arguments are a CoroutineScope and a
        // Continuation.
        VoteSubmitLambda lambda = (VoteSubmitLambda) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the incoming result is a failure. invoke always passes Unit, so this only
        // matters when the lambda is resumed some other way.
        ResultKt.throwOnFailure(obj);
        this.onVote.invoke(this.voteData);
        return Unit.INSTANCE;
    }
}
