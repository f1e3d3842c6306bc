package tasks;

/**
 * Stand-in for Google Play services' TaskCompletionSource (play-services-tasks, which no registry
 * serves here): completes a pending task with a result or a failure.
 */
public interface TaskResultSource {
    void setResult(Object result);

    void setException(Exception e);
}
