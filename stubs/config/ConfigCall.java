package config;

import java.util.concurrent.Callable;

/**
 * Stand-in for the Firebase Crashlytics call that sends (or, when sending is refused, deletes) the
 * unsent crash reports (Firebase, which no registry serves). No reports are kept here, so it
 * sends and deletes nothing.
 */
public final class ConfigCall implements Callable<Object> {
    public ConfigCall(Object owner, int kind, Boolean send) {
    }

    @Override
    public Object call() {
        return null;
    }
}
