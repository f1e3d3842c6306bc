/*
 * Suspend lambda that turns a List of DownloadQueueManager objects into one MapBranchFlow per
 * queue, then returns whatever P6.U_2.k gives back for that list.
 */
package app.download;

import app.download.work.DownloadQueueManager;

import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FetchTaskListMapper extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object input;

   public FetchTaskListMapper(int arity, Continuation completion) {
      super(arity, completion);
   }

   @Override
   public final Continuation create(Object input, Continuation completion) {
      // Each create call copies the incoming value into a fresh instance, so every invocation
      // works on its own input.
      FetchTaskListMapper mapper = new FetchTaskListMapper(2, completion);
      mapper.input = input;
      return mapper;
   }

   @Override
   public final Object invoke(Object input, Object completion) {
      return ((FetchTaskListMapper)this.create((List)input, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // A failed resume value is rethrown here, before any mapping takes place.
      kotlin.ResultKt.throwOnFailure(result);
      Iterable queues = (Iterable)((List)this.input);
      // Capacity comes from the list size. collectionSizeOrDefault only uses 10 for an Iterable
      // that is not a Collection. An empty input gives an empty list.
      ArrayList flows = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(queues, 10));
      Iterator iterator = queues.iterator();

      while(iterator.hasNext()) {
         DownloadQueueManager queue = (DownloadQueueManager)iterator.next();
         // The queue's state flow is read once, so each MapBranchFlow (variant 0) wraps the Flow
         // held at mapping time.
         flows.add(new MapBranchFlow((kotlinx.coroutines.flow.Flow)queue.state.flow.getValue(), queue, 0));
      }

      return P6.U_2.k(flows);
   }
}
