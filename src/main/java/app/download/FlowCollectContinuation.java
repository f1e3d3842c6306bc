/*
 * Resumes BranchEmitter.emit after it suspends, keeping the resume value in result.
 */
package app.download;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowCollectContinuation extends ContinuationImpl {
   public Object result;
   public int state;
   public final BranchEmitter owner;

   public FlowCollectContinuation(BranchEmitter owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Marking the top bit of state makes emit reuse this continuation on re-entry.
      this.state |= Integer.MIN_VALUE;
      return this.owner.emit(null, this);
   }
}
