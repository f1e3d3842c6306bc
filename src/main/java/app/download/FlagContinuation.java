/*
 * Resumes DownloadRepository.removeTask after a suspension. It keeps a boolean, the repository and
 * a DownloadInfo in fields so the run can continue.
 */
package app.download;

import app.reader.progress.DownloadInfo;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlagContinuation extends ContinuationImpl {
   public boolean Z$0;
   public DownloadRepository L$0;
   public DownloadInfo L$1;
   public Object result;
   public int label;
   public final DownloadRepository owner;

   public FlagContinuation(DownloadRepository owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The top bit of label tells removeTask that this call resumes a suspended run.
      this.label |= Integer.MIN_VALUE;
      return this.owner.removeTask(null, false, this);
   }
}
