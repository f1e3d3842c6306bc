/*
 * Suspend function object that ignores its CoroutineScope argument and calls performSync on the
 * syncer with the arguments captured at construction.
 */
package app.sync

import kotlinx.coroutines.CoroutineScope

class SyncLambdaAlt(private val syncer: MediaProgressSync, private val timestamp: Long, private val
currentPage: Int, private val totalPages: Int, private val notify: Boolean, private val force:
Boolean) : suspend (CoroutineScope) -> kotlin.Unit{

      override suspend operator fun invoke(scope: CoroutineScope) = syncer.performSync(timestamp,
        currentPage, totalPages, notify, force)
}
