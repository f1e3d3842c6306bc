/*
 * Continuation that re-enters CollectionsViewModel.loadPage with argument 0 when resumed, carrying
 * the resumed result and the state label.
 */
package collections.ui2;

import java.text.ParseException;

import org.json.JSONException;

public final class LoadContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final CollectionsViewModel repository;

    public LoadContinuation(CollectionsViewModel repository, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) throws ParseException, JSONException {
        this.result = result;
        // Setting the high bit marks the label, so loadPage can tell it is resuming this
        // continuation rather than starting a new call.
        this.label |= 0x80000000;
        return this.repository.loadPage(0, this);
    }
}
