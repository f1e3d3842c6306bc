/*
 * Holds a shared int constant, zero, marking an index as unset.
 */
package app.defaults;

import java.util.ArrayList;

public abstract class Defaults {

    public static final int INDEX_UNSET = 0;

    static {
        new ArrayList<>();
    }

}
