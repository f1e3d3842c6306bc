/*
 * Resumes QueueEmitter.emit after it suspends, keeping the resume value in result.
 */
package app.download;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateCollectContinuation extends ContinuationImpl {
   public Object result;
   public int state;
   public final QueueEmitter owner;

   public StateCollectContinuation(QueueEmitter owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the top bit of state marks re-entry, so emit continues with this object.
      this.state |= Integer.MIN_VALUE;
      return this.owner.emit(null, this);
   }
}
