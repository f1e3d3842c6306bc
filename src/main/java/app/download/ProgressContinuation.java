/*
 * Resumes DownloadManager.scheduleIfAllowed after a suspension, holding the manager, a
 * DownloadInfo and two boolean flags across it.
 */
package app.download;

import app.reader.progress.DownloadInfo;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProgressContinuation extends ContinuationImpl {
   public DownloadManager L$0;
   public DownloadInfo L$1;
   public boolean Z$0;
   public boolean Z$1;
   public Object result;
   public int label;
   public final DownloadManager owner;

   public ProgressContinuation(DownloadManager owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The top bit of label signals re-entry, so scheduleIfAllowed continues from this object's
      // saved fields.
      this.label |= Integer.MIN_VALUE;
      return this.owner.scheduleIfAllowed(null, false, this);
   }
}
