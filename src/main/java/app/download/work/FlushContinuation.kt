/*
 * Suspends until the given job completes; download calls it for each job emitted by jobs.
 */
package app.download.work

import kotlinx.coroutines.Job

suspend fun flush(job: Job) {
    job.join()
}
