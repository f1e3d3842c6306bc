/*
 * A coroutine body that delivers a finished attachment to the editor. When the attachment is
 * non-null, it binds the attachment to the callback's view and swaps it in for the source
 * attachment. Otherwise it reports an error through the same view. invoke builds a fresh copy
 * through create and runs invokeSuspend at once, and that body never suspends.
 */
package app.attachment;

import app.editor.AttachmentListener;
import app.editor.AttachmentView;
import app.editor.ProgressListener;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import ru.zenvavo.client.formatting.json.model.AttachmentData;
import ru.zenvavo.ui.widgets.edittext.EditTextFormattingView;

public final class AttachmentDisplayAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AttachmentData attachment;
    public final ProgressListener callback;
    public final AttachmentListener view;
    public final AttachmentData sourceAttachment;

    public AttachmentDisplayAction(AttachmentData data, ProgressListener callback_, AttachmentListener view_, AttachmentData sourceAttachment_, Continuation continuation) {
        super(2, continuation);
        attachment = data;
        callback = callback_;
        view = view_;
        sourceAttachment = sourceAttachment_;
    }

    @Override
    public final Continuation create(Object o, Continuation continuation) {
        AttachmentListener view = this.view;
        AttachmentData sourceAttachment = this.sourceAttachment;
        return new AttachmentDisplayAction(attachment, callback, view, sourceAttachment, continuation);
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        // The scope argument is only cast, never stored, and create ignores it, so each call runs
        // a new instance carrying the same four captured fields.
        AttachmentDisplayAction action = (AttachmentDisplayAction) create((CoroutineScope) o, (Continuation) o1);
        Unit unit = Unit.INSTANCE;
        // The body completes without suspending, so its return value is dropped and invoke returns
        // Unit unless the body throws.
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the resumed value carries a failure, before any field is read.
        ResultKt.throwOnFailure(result);
        ProgressListener callback = this.callback;
        AttachmentData attachment = this.attachment;
        // callback must be an AttachmentView and view an EditTextFormattingView, or these casts
        // throw ClassCastException. Binding runs before the replace.
        if (attachment != null) {
            ((AttachmentView) callback).bindAttachment(attachment);
            AttachmentData sourceAttachment = this.sourceAttachment;
            ((EditTextFormattingView) view).replaceAttachment(sourceAttachment, attachment);
        } else {
            // A null attachment is passed to showError as a new NullPointerException rather than
            // thrown, so the coroutine itself finishes normally.
            NullPointerException e = new NullPointerException();
            ((AttachmentView) callback).showError(e);
        }
        return Unit.INSTANCE;
    }
}
