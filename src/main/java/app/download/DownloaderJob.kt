/*
 * Pairs a launched job with its slug, so a cancel request only stops the job whose slug matches.
 */
package app.download

import kotlinx.coroutines.Job
import java.util.concurrent.atomic.AtomicBoolean

data class DownloaderJob(val slug: String, val job: Job) {

    val active = AtomicBoolean(false)

    fun cancel(slug: String) {
        if (this.slug == slug) {
            job.cancel(null)
        }
    }

}
