/*
 * Bridges two callback styles into one suspended coroutine: an OkHttp Callback and a Play services
 * task listener. Whichever event arrives resumes the held continuation with a value or an
 * exception, or cancels it.
 */
package app.tasks2

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class TaskCallback(val continuation: CancellableContinuation<Any?>) : Callback, OnCompleteListener<Any?> {

    override fun onResponse(call: Call, response: Response) {
        continuation.resumeWith(Result.success(response))
    }

    override fun onFailure(call: Call, e: IOException) {
        if (!continuation.isCancelled) {
            continuation.resumeWith(Result.failure(e))
        }
    }

    override fun onComplete(task: Task<Any?>) {
        val exception = task.exception
        // A task with no exception is either cancelled, which cancels the coroutine, or
        // successful, which resumes it with the task's result.
        if (exception == null) {
            if (task.isCanceled) {
                continuation.cancel(null)
            } else {
                continuation.resumeWith(Result.success(task.result))
            }
        } else {
            continuation.resumeWith(Result.failure(exception))
        }
    }
}
