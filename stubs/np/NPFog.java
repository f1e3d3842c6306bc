package np;

/**
 * Stand-in for the NPFog resource-id obfuscator, which no registry serves. The shipped tool decodes
 * hidden layout and string ids at run time; this stand-in decodes nothing and returns the id as given.
 */
public final class NPFog {
    private NPFog() {
    }

    public static int d(int id) {
        return id;
    }
}
