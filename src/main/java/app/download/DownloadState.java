package app.download;

public enum DownloadState {
   NONE,
   WAITING_WIFI,
   FAILED,
   CANCELLED,
   PAUSED,
   ENQUEUED,
   LOADING,
   FETCHED,
   DOWNLOADING,
   SUCCEEDED;

   /**
    * NONE counts as finished, so an item never started passes isFinished like a completed one.
    */
   public final boolean isFinished() {
      return this == NONE || this == SUCCEEDED || this == FAILED || this == CANCELLED;
   }

   /**
    * ENQUEUED, PAUSED and WAITING_WIFI are neither finished nor in progress.
    */
   public final boolean isInProgress() {
      return this == LOADING || this == FETCHED || this == DOWNLOADING;
   }

   public final boolean isLoading() {
      return this == LOADING;
   }

   public final boolean isPaused() {
      return this == PAUSED;
   }

   /** Not finished and not running: paused, or waiting for Wi-Fi. */
   public final boolean isIdle() {
      return this == PAUSED || this == WAITING_WIFI;
   }

   public final boolean isQueued() {
      return this == ENQUEUED;
   }

   public final boolean isWaitingForWifi() {
      return this == WAITING_WIFI;
   }

   public final boolean isCompleted() {
      return this == SUCCEEDED;
   }

   public final boolean isFailed() {
      return this == FAILED;
   }

   /** Queued, or started with no byte count yet: a running progress with no known share. */
   public final boolean isIndeterminate() {
      return this == ENQUEUED || this == LOADING || this == FETCHED;
   }
}
