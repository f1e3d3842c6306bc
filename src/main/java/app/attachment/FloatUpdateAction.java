/*
 * A coroutine body that pushes one progress value to the attachment view. invoke makes a copy
 * through create and runs it straight away, and invokeSuspend hands the captured float to
 * setProgress without suspending.
 */
package app.attachment;

import app.editor.AttachmentView;
import app.editor.ProgressListener;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FloatUpdateAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ProgressListener callback;
    public final float value;

    public FloatUpdateAction(ProgressListener callback, float value, Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final Continuation create(Object o, Continuation continuation) {
        // The scope argument is ignored; only the callback and the value carry over to the copy.
        return new FloatUpdateAction(callback, value, continuation);
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        FloatUpdateAction action = (FloatUpdateAction) create((CoroutineScope) o, (Continuation) o1);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // callback must be an AttachmentView or the cast throws ClassCastException. The float is
        // passed through unchanged, with no clamping.
        float value = this.value;
        ((AttachmentView) callback).setProgress(value);
        return Unit.INSTANCE;
    }
}
