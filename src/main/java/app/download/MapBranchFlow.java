/*
 * Wraps an upstream Flow so that every collection goes through a new QueueEmitter, built from the
 * downstream collector, a DownloadQueueManager and a variant number. Apart from that, it forwards
 * the collect call and normalises its return.
 */
package app.download;

import app.download.work.DownloadQueueManager;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;

public final class MapBranchFlow implements Flow {
   public final int variant;
   public final Flow $this$fetchQueue;
   public final DownloadQueueManager $queueSnapshot;

   public MapBranchFlow(kotlinx.coroutines.flow.Flow upstream, DownloadQueueManager queue, int variant) {
      this.variant = variant;
      this.$this$fetchQueue = upstream;
      this.$queueSnapshot = queue;
   }

   @Override
   public final Object collect(FlowCollector collector, Continuation continuation) {
      // Variant 0 gives emitter variant 0. Every other value lands in default and gives emitter
      // variant 1.
      switch(this.variant) {
      case 0:
         Object result = this.$this$fetchQueue.collect(new QueueEmitter(collector, this.$queueSnapshot, 0), continuation);
         // A suspension marker is returned as is so the caller suspends. A finished collection is
         // turned into Unit.
         if (result != CoroutineSingletons.COROUTINE_SUSPENDED) {
            result = Unit.INSTANCE;
         }

         return result;
      default:
         Object defaultResult = this.$this$fetchQueue.collect(new QueueEmitter(collector, this.$queueSnapshot, 1), continuation);
         if (defaultResult != CoroutineSingletons.COROUTINE_SUSPENDED) {
            defaultResult = Unit.INSTANCE;
         }

         return defaultResult;
      }
   }
}
