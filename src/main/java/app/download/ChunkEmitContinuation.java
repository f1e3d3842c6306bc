/*
 * Resumes BranchEmitter.emit after it suspends. The result field keeps the value the coroutine is
 * resumed with.
 */
package app.download;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChunkEmitContinuation extends ContinuationImpl {
   public Object result;
   public int state;
   public final BranchEmitter owner;

   public ChunkEmitContinuation(BranchEmitter owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The top bit of state marks a resumption, so emit picks up this object instead of starting
      // fresh.
      this.state |= Integer.MIN_VALUE;
      return this.owner.emit(null, this);
   }
}
