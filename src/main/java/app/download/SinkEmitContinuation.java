/*
 * Resumes ItemFilterCollector.emit after a suspension, storing the resume value in result.
 */
package app.download;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SinkEmitContinuation extends ContinuationImpl {
   public Object result;
   public int state;
   public final ItemFilterCollector owner;

   public SinkEmitContinuation(ItemFilterCollector owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The top bit of state lets emit see that it is being resumed.
      this.state |= Integer.MIN_VALUE;
      return this.owner.emit(null, this);
   }
}
