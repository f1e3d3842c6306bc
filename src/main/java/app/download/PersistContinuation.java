/*
 * Resumes DownloadManager.deleteDownload after a suspension. Across the suspension it holds the
 * manager, four untyped values and a long timestamp.
 */
package app.download;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PersistContinuation extends ContinuationImpl {
   public DownloadManager L$0;
   public Object L$1;
   public Object L$2;
   public Object L$3;
   public Object L$4;
   public long timestamp;
   public Object result;
   public int label;
   public final DownloadManager owner;

   public PersistContinuation(DownloadManager owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Marking the top bit of label makes deleteDownload treat this call as a resumption.
      this.label |= Integer.MIN_VALUE;
      return this.owner.deleteDownload(null, null, 0L, null, this);
   }
}
