package app.download.work

import M6.e0_2

/**
 * The collector in download calls this for each emitted job, one after another.
 */
suspend fun flush(job: e0_2) {
    job.e()
}
