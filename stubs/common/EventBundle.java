package common;

import com.google.android.gms.internal.measurement.o_2;
import java.util.HashMap;

/**
 * Stand-in for Google Analytics for Firebase's event parameters (Firebase, which no registry
 * serves): values by name, and the names that were set.
 */
public final class EventBundle {
    public final HashMap<String, o_2> values = new HashMap<>();
    public final HashMap<String, Boolean> flags = new HashMap<>();

    public EventBundle copy() {
        EventBundle copy = new EventBundle();
        copy.values.putAll(values);
        copy.flags.putAll(flags);
        return copy;
    }

    public void set(String name, o_2 value) {
        values.put(name, value);
    }
}
