/*
 * Each working method starts its MeasurementService call with async on Dispatchers.Default in a
 * brand-new CoroutineScope, then returns what g_2.v makes of the resulting Deferred. Because every
 * call gets its own scope, the calls share no parent job, and one failing does not cancel the
 * others.
 */
package app.measurement

import android.net.Uri
import android.view.InputEvent
import com.bumptech.glide.g_2
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import measurement.DeletionRequest
import measurement.MeasurementService
import measurement.WebSourceRequest
import measurement.WebTriggerRequest

/** Wraps the suspending calls of [MeasurementService] in futures. */
class MeasurementFutures(val service: MeasurementService) {
	fun registerSource(attributionSource: Uri, event: InputEvent?): ListenableFuture<Unit> {
		// The service call starts at once rather than when the future is observed, because async
		// starts eagerly by default.
		val output = CoroutineScope(Dispatchers.Default).async { service.registerSource(attributionSource, event) }
		return g_2.v(output)
	}

	fun registerTrigger(trigger: Uri): ListenableFuture<Unit> {
		val output = CoroutineScope(Dispatchers.Default).async { service.registerTrigger(trigger) }
		return g_2.v(output)
	}

	fun registerWebSource(request: WebSourceRequest): ListenableFuture<Unit> {
		throw NullPointerException()
	}

	fun registerWebTrigger(request: WebTriggerRequest): ListenableFuture<Unit> {
		throw NullPointerException()
	}

	fun deleteRegistrations(deletionRequest: DeletionRequest): ListenableFuture<Unit> {
		throw NullPointerException()
	}

	fun deleteAll(): ListenableFuture<*> {
		val output = CoroutineScope(Dispatchers.Default).async { service.deleteAll() }
		return g_2.v(output)
	}
}
