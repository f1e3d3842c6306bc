package tasks;

/**
 * Stand-in for Google Play services' SuccessContinuation (play-services-tasks, which no registry
 * serves): turns a task's successful result into the next task.
 */
public interface SuccessHandler {
    PendingTask onSuccess(Object result);
}
