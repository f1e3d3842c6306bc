/*
 * Suspend lambda that resolves a directory as a File. It takes the stored path preference when one
 * is present and ViewUtils.ifWritable returns a File for it, and otherwise takes the storage's
 * files directory. The scope argument is not used, and there is no suspension point, so the File
 * comes back at once.
 */
package app.download;

import java.io.File;

import app.files.ViewUtils;
import app.storage.StorageDirectories;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.Unit;

public final class ResolveCacheFileTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final DownloadManager owner;

   public ResolveCacheFileTask(DownloadManager owner, Continuation completion) {
      super(2, completion);
      this.owner = owner;
   }

   @Override
   public final Continuation create(Object scope, Continuation completion) {
      return new ResolveCacheFileTask(this.owner, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ResolveCacheFileTask)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows a failed resume value before doing any work.
      kotlin.ResultKt.throwOnFailure(result);
      StorageDirectories storage = this.owner.storageManager;
      // The path is fetched fresh on every run, so no earlier value is cached here.
      String path = (String)storage.flowPreferences.pathPreference().get();
      File configured = null;
      if (path != null) {
         configured = ViewUtils.ifWritable(new File(path));
      }

      // fall back to the default directory when no usable path is set
      File directory = configured;
      // Example: an unset path, or one that ifWritable turns into null, both reach getFilesDir().
      if (configured == null) {
         directory = storage.getFilesDir();
      }

      return directory;
   }
}
