/*
 * Suspend lambda that returns a base directory as a File. It uses the path stored in the storage
 * preferences when one is set and ViewUtils.ifWritable gives back a File for it. Otherwise it uses
 * the storage's default files directory. It ignores its scope argument and never suspends, so
 * invokeSuspend returns the File directly.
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

public final class ResolveCacheFileFallbackTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final DownloadManager owner;

   public ResolveCacheFileFallbackTask(DownloadManager owner, Continuation completion) {
      super(2, completion);
      this.owner = owner;
   }

   @Override
   public final Continuation create(Object scope, Continuation completion) {
      return new ResolveCacheFileFallbackTask(this.owner, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ResolveCacheFileFallbackTask)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // A failed resume value is rethrown before the preference is read.
      kotlin.ResultKt.throwOnFailure(result);
      StorageDirectories storage = this.owner.storageManager;
      // The preference is read once per run, so a later change only shows on the next invocation.
      String path = (String)storage.flowPreferences.pathPreference().get();
      File configured = null;
      if (path != null) {
         configured = ViewUtils.ifWritable(new File(path));
      }

      // fall back to the default directory when no usable path is set
      File directory = configured;
      // Example: a null path, or a path that ifWritable maps to null, both end in
      // storage.getFilesDir().
      if (configured == null) {
         directory = storage.getFilesDir();
      }

      return directory;
   }
}
