/*
 * Coroutine body, started by LifecycleCollectCoroutine's repeat loop, that collects a reader flow
 * into a ReaderFlowCollector. create keeps the scope it is started in. The first resume builds the
 * collector from that scope together with the shared progress job holder, the fragment and the
 * list binding. It then suspends in collect until the flow completes or the coroutine is
 * cancelled.
 */
package app.reader.ui;

import app.reader.flow.ReaderFlowCollector;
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

public final class ReaderCollectCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public int label;
    /**
     * Set only by create, and invokeSuspend reads it as a CoroutineScope. An instance built by the
     * constructor alone has no scope.
     */
    public Object scope;
    public final Flow $flow;
    public final Ref.ObjectRef $progressJob;
    public final ParentFragment $readerRef;
    public final ScalingListBinding $adapter;

    public ReaderCollectCoroutine(Flow flow, Continuation completion, Ref.ObjectRef progressJob, ParentFragment readerRef, ScalingListBinding adapter) {
        super(2, completion);
        this.$flow = flow;
        this.$progressJob = progressJob;
        this.$readerRef = readerRef;
        this.$adapter = adapter;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        ReaderCollectCoroutine coroutine = new ReaderCollectCoroutine(this.$flow, completion, this.$progressJob, this.$readerRef, this.$adapter);
        coroutine.scope = value;
        return coroutine;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ReaderCollectCoroutine) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (this.label) {
            case 0: {
                ResultKt.throwOnFailure($result);
                CoroutineScope scope = (CoroutineScope) this.scope;
                // A new collector is built on each start, tied to that start's scope; the trailing
                // 4 is passed as it stands.
                ReaderFlowCollector collector = new ReaderFlowCollector(scope, this.$progressJob, this.$readerRef, this.$adapter, 4);
                // Set before collect, so a resume after suspension reaches case 1, where only a
                // failure is rethrown.
                this.label = 1;
                if (this.$flow.collect(collector, this) == suspended) {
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
