package app.dispatch2;

import app.channels.Channel;
import app.channels.Sink;
import app.work.constraints.EmptyArray;
import app.work.constraints.MatchedArray;
import app.work.constraints.ViewArray;

public final class ResultDispatcher {
    public final Validator validator;
    public final Sink sink;

    public ResultDispatcher(Validator validator, Sink sink) {
        this.validator = validator;
        this.sink = sink;
    }

    /**
     * The sink must be a Channel, because the cast fails otherwise.
     */
    public final void dispatch(Object value) {
        Validator validator = this.validator;
        // A passing check sends a MatchedArray built from validator.value(), not from the
        // argument; anything else sends the shared EmptyArray.
        ViewArray state = validator.check(value) ? new MatchedArray(validator.value()) : EmptyArray.INSTANCE;
        ((Channel) this.sink).send(state);
    }
}
