/*
 * A continuation that, when resumed, stores the value in lastResult and sets the sign bit of
 * resumeFlags. It then calls owner.appendComments with itself as the continuation, passing zero,
 * null and false for the other arguments.
 */
package app.comments3;

import app.continuation.Continuation;
import app.suspend.ContinuationImpl;

public final class MediaVoteRetryContinuation extends ContinuationImpl {
    public CommentThreadViewModel firstRef;
    public CommentThreadViewModel secondRef;
    public boolean isAvailable;
    public Object lastResult;
    public int resumeFlags;
    public final CommentThreadViewModel owner;

    public MediaVoteRetryContinuation(CommentThreadViewModel owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.lastResult = obj;
        this.resumeFlags |= Integer.MIN_VALUE;
        return this.owner.appendComments(0L, null, null, this, false);
    }
}
