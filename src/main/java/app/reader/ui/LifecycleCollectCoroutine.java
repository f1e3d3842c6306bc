/*
 * Coroutine body that keeps a reader flow collected while the owner's lifecycle is at least
 * CREATED. On its first run it wraps the flow, the shared progress job holder, the fragment and
 * the list binding into a ReaderCollectCoroutine. It hands that block to repeatOnLifecycle, which
 * starts it each time the state is reached and cancels it when the state is left. The body itself
 * stays suspended until the lifecycle is destroyed.
 */
package app.reader.ui;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.RepeatOnLifecycleKt;
import app.ui.binding.ScalingListBinding;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;

public final class LifecycleCollectCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public int label;
    public final LifecycleOwner $this_observeStateIn;
    public final Lifecycle.State minActiveState;
    public final Flow $flow;
    public final Ref.ObjectRef $progressJob;
    public final ParentFragment $readerRef;
    public final ScalingListBinding $adapter;

    public LifecycleCollectCoroutine(LifecycleOwner owner, Flow flow, Continuation completion, Ref.ObjectRef progressJob, ParentFragment readerRef, ScalingListBinding adapter) {
        super(2, completion);
        this.$this_observeStateIn = owner;
        // Fixed here rather than taken from the caller, so collection runs from CREATED until
        // DESTROYED.
        this.minActiveState = Lifecycle.State.CREATED;
        this.$flow = flow;
        this.$progressJob = progressJob;
        this.$readerRef = readerRef;
        this.$adapter = adapter;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Builds a fresh instance with the same captured values, so each start has its own label.
        return new LifecycleCollectCoroutine((LifecycleOwner) this.$this_observeStateIn, this.$flow, completion, this.$progressJob, this.$readerRef, this.$adapter);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((LifecycleCollectCoroutine) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (this.label) {
            case 0: {
                ResultKt.throwOnFailure($result);
                // The null completion is not used to run the block. repeatOnLifecycle invokes it,
                // and invoke goes through create with a real continuation.
                ReaderCollectCoroutine block = new ReaderCollectCoroutine(this.$flow, null, this.$progressJob, this.$readerRef, this.$adapter);
                // Set before the call, so a resume after suspension lands in case 1.
                this.label = 1;
                if (RepeatOnLifecycleKt.repeatOnLifecycle(this.$this_observeStateIn, this.minActiveState, block, this) == suspended) {
                    return suspended;
                }
                return Unit.INSTANCE;
            }
            case 1: {
                ResultKt.throwOnFailure($result);
                return Unit.INSTANCE;
            }
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
