package app.http

import kotlin.coroutines.coroutineContext
import streams.ContextBoundSource

/**
 * The source is wrapped with the calling coroutine's Job, which is
 * null when that context lacks it.
 */
suspend fun app.http.ReadLongCoroutine(source: v7.z_2): Long =
    this.t(ContextBoundSource(coroutineContext[kotlinx.coroutines.Job], source))
