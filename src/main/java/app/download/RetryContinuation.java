/*
 * Resumes DownloadManager.addToQueue after a suspension, keeping a boolean, the manager and a
 * DownloadQueueManager in fields across it.
 */
package app.download;

import app.download.work.DownloadQueueManager;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RetryContinuation extends ContinuationImpl {
   public boolean Z$0;
   public DownloadManager L$0;
   public DownloadQueueManager L$1;
   public Object result;
   public int label;
   public final DownloadManager owner;

   public RetryContinuation(DownloadManager owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The top bit of label tells addToQueue that this call resumes a suspended run.
      this.label |= Integer.MIN_VALUE;
      return this.owner.addToQueue(null, null, false, this);
   }
}
