package config;

import java.util.concurrent.Callable;
import tasks.PendingTask;

/**
 * Stand-in for the Firebase Crashlytics controller that sends or drops unsent crash reports
 * (Firebase, which no registry serves). Only its task runner is used here.
 */
public final class ConfigFetcher {
    public final TaskRunner taskRunner = new TaskRunner();

    /** Runs each call at once on the calling thread; the task is the finished call. */
    public static final class TaskRunner {
        public PendingTask runTask(Callable<?> call) {
            try {
                call.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return new PendingTask() {
            };
        }
    }
}
