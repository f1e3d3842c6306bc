/*
 * Represents an options value with nothing set, shared through one instance. Any two instances
 * compare equal and give the same constant hash.
 */
package app.options;

import java.util.Arrays;

import config.Options;
import java.util.Objects;

public final class DefaultOptions implements Options {
    public static final DefaultOptions INSTANCE = new DefaultOptions();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DefaultOptions)) {
            // A null argument also fails the instanceof test, so it lands here.
            return false;
        } else {
            // Every option is unset, so all compared values are null
            return !Objects.equals(null, null) ? false : (!Objects.equals(null, null) ? false : (!Objects.equals(null, null) ? false : (!Objects.equals(null, null) ? false : Objects.equals(null, null))));
        }
    }

    @Override
    public final int hashCode() {
        // The nine slots are fixed, so every instance hashes alike, matching equals treating all
        // instances as equal.
        Object[] values = new Object[9];
        Boolean falseValue = false;
        // Autoboxed false.
        values[0] = falseValue;
        values[1] = false;
        values[2] = null;
        values[3] = false;
        values[4] = false;
        values[5] = null;
        values[6] = null;
        values[7] = null;
        values[8] = null;
        return Arrays.hashCode(values);
    }
}
