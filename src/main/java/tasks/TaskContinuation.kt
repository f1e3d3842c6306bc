package tasks

import com.google.android.gms.tasks.Task

/** Runs once a task completes and maps it to a result. */
interface TaskContinuation {
    fun then(task: Task<*>): Any?
}
