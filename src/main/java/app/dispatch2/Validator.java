package app.dispatch2;

/**
 * A constraint's check, as ResultDispatcher asks it: check tells whether a tracked value keeps
 * the work constrained, value gives the reason code sent with ConstraintsNotMet.
 */
public interface Validator {
    boolean check(Object value);

    int value();
}
