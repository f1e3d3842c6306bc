/*
 * Resumes QueueEmitter.emit after it suspends, storing the resume value in result before
 * re-entering.
 */
package app.download;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DownloadEmitContinuation extends ContinuationImpl {
   public Object result;
   public int state;
   public final QueueEmitter owner;

   public DownloadEmitContinuation(QueueEmitter owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the top bit of state lets emit tell a resumption apart from a first call.
      this.state |= Integer.MIN_VALUE;
      return this.owner.emit(null, this);
   }
}
