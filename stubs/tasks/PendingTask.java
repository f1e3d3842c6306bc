package tasks;

/**
 * Stand-in for Google Play services' Task (play-services-tasks, which no registry serves): the
 * result of work that may still be running. Only its type is used here.
 */
public interface PendingTask {
}
