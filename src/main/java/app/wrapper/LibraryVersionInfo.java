/*
 * Builds a space-separated string of name/version pairs. The set given at construction is
 * formatted once and stored. getVersionInfo returns that stored string, and when the registry's
 * set is non-empty it appends a space and the pairs from the registry's snapshot.
 */
package app.wrapper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class LibraryVersionInfo {
    public LibraryVersionInfo(Set set, TaggedWrapper registry) {
        this.versions = formatVersions(set);
        this.registry = registry;
    }

    /**
     * Example: entries (a, 1) and (b, 2) give "a/1 b/2", and an empty set gives an empty string.
     * The order follows the set's iterator.
     */
    public static String formatVersions(Set set) {
        StringBuilder builder = new StringBuilder();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            LibraryVersion version = (LibraryVersion) it.next();
            builder.append(version.libraryName);
            builder.append('/');
            builder.append(version.version);
            if (it.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    public final String getVersionInfo() {
        Set<LibraryVersion> versions;
        TaggedWrapper wrapper = this.registry;
        // Locks on the registry's own set; the unmodifiable view taken inside the lock is only
        // used to test for emptiness, and the appended pairs come from a separate snapshot call.
        synchronized ((HashSet) wrapper.value) {
            versions = Collections.unmodifiableSet((HashSet) wrapper.value);
        }
        if (versions.isEmpty()) {
            return this.versions;
        }
        return this.versions + " " + formatVersions(wrapper.snapshot());
    }

    public final String versions;
    public final TaggedWrapper registry;
}
