/*
 * Resumes ItemFilterCollector.emit after a suspension, holding the value it was resumed with in
 * result.
 */
package app.download;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmitSupplyContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final ItemFilterCollector owner;

   public EmitSupplyContinuation(ItemFilterCollector owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The top bit of label signals that emit is being re-entered with this continuation.
      this.label |= Integer.MIN_VALUE;
      return this.owner.emit(null, this);
   }
}
