/*
 * Wraps an upstream Flow so that every collection runs through a new ItemFilterCollector, built
 * from the downstream collector, a tag string and a variant number. Otherwise it just forwards
 * collect.
 */
package app.download;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;

public final class TagFlowWrapper implements Flow {
   public final int variant;
   public final Flow $this$filter;
   public final String $tag;

   public TagFlowWrapper(kotlinx.coroutines.flow.Flow upstream, String tag, int variant) {
      this.variant = variant;
      this.$this$filter = upstream;
      this.$tag = tag;
   }

   @Override
   public final Object collect(FlowCollector collector, Continuation continuation) {
      // Variant 0 builds collector variant 0. Any other value builds variant 1.
      switch(this.variant) {
      case 0:
         Object result = this.$this$filter.collect(new ItemFilterCollector(collector, this.$tag, 0), continuation);
         // COROUTINE_SUSPENDED is returned untouched. A completed collection becomes Unit.
         if (result != CoroutineSingletons.COROUTINE_SUSPENDED) {
            result = Unit.INSTANCE;
         }

         return result;
      default:
         Object defaultResult = this.$this$filter.collect(new ItemFilterCollector(collector, this.$tag, 1), continuation);
         if (defaultResult != CoroutineSingletons.COROUTINE_SUSPENDED) {
            defaultResult = Unit.INSTANCE;
         }

         return defaultResult;
      }
   }
}
