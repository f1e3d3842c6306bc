/*
 * A scheduler that keeps an executor, event store, work scheduler, synchronizer and uploader, all
 * given at construction and final. The static logger is shared by every instance and named after
 * EventRuntime's class, so its records appear under that name.
 */
package app.scheduling;

import app.events.EventStore;
import app.scheduler.WorkScheduler;
import app.sync.Synchronizer;
import app.transport.EventRuntime;
import app.upload.Uploader;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class DefaultScheduler implements Scheduler {
    public static final Logger logger = Logger.getLogger(EventRuntime.class.getName());
    public final Executor executor;
    public final EventStore eventStore;
    public final WorkScheduler workScheduler;
    public final Synchronizer synchronizer;
    public final Uploader uploader;

    public DefaultScheduler(Executor executor, EventStore eventStore, WorkScheduler workScheduler, Synchronizer synchronizer, Uploader uploader) {
        this.executor = executor;
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
        this.synchronizer = synchronizer;
        this.uploader = uploader;
    }
}
