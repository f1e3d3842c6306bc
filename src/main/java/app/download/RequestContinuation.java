/*
 * Resumes DownloadManager.startDownloader after it suspends. It keeps the manager and the
 * EpisodeDownload request in fields.
 */
package app.download;

import app.reader.progress.EpisodeDownload;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RequestContinuation extends ContinuationImpl {
   public DownloadManager L$0;
   public EpisodeDownload L$1;
   public Object result;
   public int label;
   public final DownloadManager owner;

   public RequestContinuation(DownloadManager owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the top bit of label lets startDownloader recognise this as a resumption.
      this.label |= Integer.MIN_VALUE;
      return this.owner.startDownloader(null, this);
   }
}
