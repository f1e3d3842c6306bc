/*
 * A continuation that, when resumed, stores the value in result and sets the sign bit of
 * resumeFlags. It then passes itself back into CommentThreadViewModel.loadThread, with zero and
 * null for the remaining arguments.
 */
package app.comments3;

import app.continuation.Continuation;
import app.suspend.ContinuationImpl;

public final class MediaVoteContinuation extends ContinuationImpl {
    public CommentThreadViewModel previousState;
    public Object result;
    public int resumeFlags;
    public final CommentThreadViewModel owner;

    public MediaVoteContinuation(CommentThreadViewModel owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resumeFlags |= Integer.MIN_VALUE;
        return CommentThreadViewModel.loadThread(this.owner, 0L, null, 0L, null, this);
    }
}
