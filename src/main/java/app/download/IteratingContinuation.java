/*
 * Resumes the static DownloadManager.runQueue after a suspension. It keeps the manager, a
 * DownloadState, an Iterator and two queue references, so a pass over queues can go on from the
 * next element.
 */
package app.download;

import app.download.work.DownloadQueueManager;

import java.util.Iterator;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class IteratingContinuation extends ContinuationImpl {
   public DownloadManager L$0;
   public DownloadState L$1;
   public Iterator L$2;
   public DownloadQueueManager L$3;
   public DownloadQueueManager L$4;
   public Object result;
   public int label;
   public final DownloadManager owner;

   public IteratingContinuation(DownloadManager owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The top bit of label tells runQueue that this is a resumption, not a fresh call.
      this.label |= Integer.MIN_VALUE;
      return DownloadManager.runQueue(this.owner, null, this);
   }
}
