package scheduling;

/**
 * Stand-in for Google Play services' daily app set ID check (play-services-appset, which no
 * registry serves), which drops an app set ID left unused too long. No app set ID is kept here, so
 * there is nothing to drop.
 */
public final class PeriodicRunnable implements Runnable {
    public PeriodicRunnable(int kind, Object owner) {
    }

    @Override
    public void run() {
    }
}
