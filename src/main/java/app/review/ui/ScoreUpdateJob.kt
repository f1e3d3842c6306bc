/*
 * Suspending callback that records each progress value and passes it to a ProgressListener on the
 * main thread.
 */
package app.review.ui

import app.editor.ProgressListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Передаёт значение прогресса в [ProgressListener] на главном потоке.
 */
class ScoreUpdateJob(
    private val target: ProgressListener
) : suspend (Float) -> Unit {

    private var value: Float = 0f

    override suspend fun invoke(progress: Float) {
        value = progress
        // The caller suspends until the listener has run.
        withContext(Dispatchers.Main) {
            target.onProgress(value)
        }
    }
}
