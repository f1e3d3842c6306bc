package com.google.firebase;

/**
 * Stand-in for Firebase's FirebaseCommonRegistrar (firebase-common, on Maven Central, keeps safeValue
 * private, and the built AppInitDispatcher calls it):
 * only its cleaning of a value for a user-agent entry.
 */
public final class FirebaseCommonRegistrar {
    private FirebaseCommonRegistrar() {
    }

    /** A user-agent value may not hold '/', so each one becomes '_'. */
    public static String safeValue(String value) {
        return value.replace('/', '_');
    }
}
