package com.google.firebase.crashlytics;

/**
 * Stand-in for the Firebase Crashlytics SDK, which no registry serves. It sends no reports, so
 * custom keys are not kept.
 */
public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
    }
}
