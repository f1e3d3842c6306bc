/*
 * Wraps an upstream Flow so that every collection passes through a new BranchEmitter, built from
 * the downstream collector, the EpisodeDownload request and a variant number. collect adds no work
 * of its own: it forwards to upstream and normalises what comes back.
 */
package app.download;

import app.reader.progress.EpisodeDownload;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;

public final class BranchFlowWrapper implements Flow {
   public final int variant;
   public final Flow $this$branchLength;
   public final EpisodeDownload $requestParams;

   public BranchFlowWrapper(kotlinx.coroutines.flow.Flow upstream, EpisodeDownload request, int variant) {
      this.variant = variant;
      this.$this$branchLength = upstream;
      this.$requestParams = request;
   }

   @Override
   public final Object collect(FlowCollector collector, Continuation continuation) {
      // Variant 0 builds emitter variant 0. Any other value, such as 1 or 7, falls to default and
      // builds emitter variant 1.
      switch(this.variant) {
      case 0:
         Object result = this.$this$branchLength.collect(new BranchEmitter(collector, this.$requestParams, 0), continuation);
         // COROUTINE_SUSPENDED must pass through unchanged so the caller suspends too. Any other
         // return means collection has ended, and it is reported as Unit.
         if (result != CoroutineSingletons.COROUTINE_SUSPENDED) {
            result = Unit.INSTANCE;
         }

         return result;
      default:
         Object defaultResult = this.$this$branchLength.collect(new BranchEmitter(collector, this.$requestParams, 1), continuation);
         if (defaultResult != CoroutineSingletons.COROUTINE_SUSPENDED) {
            defaultResult = Unit.INSTANCE;
         }

         return defaultResult;
      }
   }
}
