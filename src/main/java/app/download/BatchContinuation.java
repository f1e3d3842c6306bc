/*
 * Resumes DownloadManager.updateDownloadState after it suspends. Its public fields keep that
 * method's working values across the suspension, among them a List and an Iterator, so a loop over
 * queues can carry on from where it stopped.
 */
package app.download;

import app.download.work.DownloadQueueManager;
import app.reader.progress.DownloadInfo;

import java.util.Iterator;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BatchContinuation extends ContinuationImpl {
   public DownloadManager L$0;
   public DownloadInfo L$1;
   public Object L$2;
   public Object L$3;
   public DownloadQueueManager L$4;
   public List L$5;
   public Iterator L$6;
   public Object result;
   public int label;
   public final DownloadManager owner;

   public BatchContinuation(DownloadManager owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the top bit of label tells updateDownloadState that this call resumes an existing
      // run, so it reuses this object rather than wrapping a new one.
      this.label |= Integer.MIN_VALUE;
      return this.owner.updateDownloadState(null, null, null, this);
   }
}
