/*
 * Resumes DownloadRepository.updateTotals after it suspends, keeping the resume value in result.
 */
package app.download;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final DownloadRepository owner;

   public LoadContinuation(DownloadRepository owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the top bit of label marks the call as a resumption of this continuation.
      this.label |= Integer.MIN_VALUE;
      return this.owner.updateTotals(null, null, this);
   }
}
