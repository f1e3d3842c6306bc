package androidx.recyclerview.selection;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for androidx recyclerview-selection's SelectionTracker (no registry this project reaches
 * serves that library): the keys of a list's selected rows, with the members the chapter list's
 * rows call.
 */
public class SelectionTracker<K> {
    private final Selection<K> selection = new Selection<>();

    /** Adds [key] to the selection; false when it was already there. */
    public boolean select(K key) {
        return selection.keys.add(key);
    }

    /** Takes [key] out of the selection; false when it was not there. */
    public boolean deselect(K key) {
        return selection.keys.remove(key);
    }

    public Selection<K> getSelection() {
        return selection;
    }

    /** The selected keys. */
    public static final class Selection<K> {
        final Set<K> keys = new LinkedHashSet<>();

        public boolean contains(K key) {
            return keys.contains(key);
        }
    }
}
