package app.dispatch2;

import app.channels.Channel;
import app.channels.Sink;
import androidx.work.impl.constraints.ConstraintsState;
import androidx.work.impl.constraints.ConstraintsState.ConstraintsMet;
import androidx.work.impl.constraints.ConstraintsState.ConstraintsNotMet;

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
        // A passing check sends ConstraintsNotMet with validator.value() as its reason, not the
        // argument; anything else sends the shared ConstraintsMet.
        ConstraintsState state = validator.check(value) ? new ConstraintsNotMet(validator.value()) : ConstraintsMet.INSTANCE;
        ((Channel) this.sink).send(state);
    }
}
