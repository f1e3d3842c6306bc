/*
 * Runs one action of a TaskRunnable chosen by its kind, casting the stored source and payload to
 * the types that kind expects and calling between them. Each kind is independent, and kinds 5, 12
 * and 26 have no case here, so they do nothing. Several kinds hold a lock, chain a result into a
 * sink or release a gate in a finally block, so failures still reach the waiting side. The kind-8
 * constructor sets the fields that case reads.
 */
package app.folders

import delegates.DelegateViewHolder
import android.app.job.JobParameters
import android.content.Intent
import android.graphics.Typeface
import android.os.StrictMode
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.workers.ConstraintTrackingWorker
import app.adapters.SelectableItem
import app.callbacks.ResultCallback
import app.comments.CommentController
import app.comments.IntentReceiver
import app.components.OnceProvider
import app.components.SetHolder
import app.concurrent.ExecutionGate
import app.concurrent.FutureBridge
import app.dispatch2.ResultDispatcher
import app.dispatch3.MultiTypeHandler
import app.events.EventBroadcaster
import app.executors.ResultSink
import app.executors.ThreadConfig
import app.futures.CancelledState
import app.profile.StorageFragment
import app.reader.commands.ReaderCommand
import app.reader.ui.WebtoonFragment
import app.reader.zoom.ZoomGestureListener
import app.reader.zoom.ZoomHelper
import app.reader2.LongPressGestureDetector
import app.reader2.ScreenNavigator
import app.runtime.LogTags
import app.runtime.WorkStopper
import app.tasks.ItemRefresher
import app.ui.binding.ActivityImageViewerBinding
import app.ui.binding.ExpandableTextBinding
import app.ui.binding.MainBinding
import app.ui.binding.ScalingListBinding
import app.ui.fragment.ResultProvider
import app.work.RetryResult
import app.work.impl.CancelToken
import app.work.impl.TaskHolder
import app.work.isAtBottom
import cydeno.CydeNoActivity
import cydeno.BackDispatcher
import cydeno.BackDispatcherRegistrar
import com.Kifork
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.launch
import np.NPFog
import ru.zenvavo.client.model.comment.Comment
import ru.zenvavo.feature.main.ui.MainActivity
import ru.zenvavo.ui.preview.image.ImageViewerActivity

// Cases of TaskRunnable that wait for their classes (BookmarksFragment2, WebtoonFragment, the
// datatransport/work/concurrent helpers, EventBroadcaster...) to compile; they go back when their
// callers come in. The second constructor (kind 8) is here too. This file stays out of the build.

// TaskRunnable's constructor of kind 8:
	constructor(payload: List<ResultDispatcher>, source: EventBroadcaster) {
		// Kind 8 makes runPending hand the broadcaster's event to every dispatcher in the list.
		this.kind = 8
		this.source = source
		this.payload = payload
	}

internal fun TaskRunnable.runPending() {
		when (kind) {
			1 -> {
				source as ItemRefresher
				payload as Typeface
				source.applyTypeface(payload)
			}
			2 -> {
				source as J3.c_2
				// Any exception from the sending step is caught here, so the countDown below runs
				// in every case and the thread waiting on the latch is released.
				try {
					val transport = source.h
					val priority = N1.d_2.HIGHEST
					if (transport is Q1.s_2) {
						val context = transport.a.b(priority)
						Q1.t_2.a().d.a(context, 1)
					} else {
						LogTags.tag("ForcedSender")
						if (Kifork.b()) {
							val message = "Expected instance of `TransportImpl`, got `$transport`."
							Kifork.b()
						}
					}
				}
				catch (e: Exception) {
				}
				(payload as CountDownLatch).countDown()
			}
			3 -> {
				source as Y0.k_2
				payload as Array<ReaderCommand>
				// When c holds no navigator yet, the commands are queued in d instead of being run
				// now.
				val navigator = source.c as ScreenNavigator?
				if (navigator != null) navigator.executeAll(payload)
				else (source.d as ArrayList<Any?>).add(payload)
			}
			4 -> {
				source as ExpandableTextBinding
				payload as DelegateViewHolder
				// With more than 6 lines the expand button shows. For example, 8 lines on a
				// collapsed item show both the button and the gradient, and expanding the item
				// hides only the gradient.
				source.buttonExpand.visibility = if (source.text.lineCount > 6) View.VISIBLE
				else View.GONE
				source.frameGradient.visibility =
					if (!(payload.getItem() as SelectableItem).expanded && source.buttonExpand.visibility == View.VISIBLE) View.VISIBLE
					else View.GONE
			}
			6 -> {
				source as TaskHolder
				payload as r3.b_2<*>
				// Cancellation is passed on: the payload is cancelled only when the holder's
				// future is already in CancelledState.
				if (source.future.b is CancelledState) payload.cancel(true)
			}
			7 -> {
				source as CommentController
				payload as CancelToken
				(source.cleaner as WorkStopper).stopWork(payload, 3)
			}
			8 -> {
				payload as List<ResultDispatcher>
				source as EventBroadcaster
				for (value in payload) value.dispatch(source.event)
			}
			9 -> {
				source as JobInfoSchedulerService
				payload as JobParameters
				// Passing false to jobFinished tells the scheduler not to reschedule the job.
				source.jobFinished(payload, false)
			}
			10 -> {
				source as WebtoonFragment
				payload as Comment
				val binding = source.binding as ScalingListBinding?
				val recyclerView = binding?.recyclerView
				// If the binding or its list is gone, the previous flag is kept. Otherwise it
				// records whether the list sits at its bottom before the comment opens.
				source.isScrollBlocked =
					if (recyclerView == null) source.isScrollBlocked
					else recyclerView.isAtBottom()
				source.readerActivity.openComment(payload.type, payload.id)
			}
			11 -> {
				source as WebtoonFragment
				payload as ScalingListBinding
				// The bars show only while the list is at its bottom.
				source.isScrollBlocked = payload.recyclerView.isAtBottom()
				source.readerActivity.setBarsVisible(source.isScrollBlocked, false)
			}
			13 -> {
				source as FutureBridge
				payload as a1.k_2<Any?>
				// The supplier is only asked for a value when the holder is not cancelled;
				// otherwise the payload is cancelled instead.
				if (source.holder.b !is CancelledState) payload.l(source.supplier.create())
				else payload.cancel(true)
			}
			14 -> {
				payload as Runnable
				source as ExecutionGate
				try {
					payload.run()
				}
				finally {
					// The finally block releases the gate even when the task throws. Kind 27 does
					// the same with source and payload swapped.
					source.onTaskFinished()
				}
			}
			15 -> {
				source as CydeNoActivity
				payload as BackDispatcher
				val activity = source as androidx.appcompat.app.h
				activity.b.a(BackDispatcherRegistrar(payload, activity))
			}
			16 -> {
				source as ConstraintTrackingWorker
				payload as r3.b_2<Nothing>
				// The check of h and the hand-off to i are made under the lock g, so they cannot
				// interleave with other code holding that lock.
				synchronized(source.g) {
					if (source.h) source.i.j(RetryResult())
					else source.i.l(payload)
				}
			}
			17 -> {
				source as com.google.android.material.datepicker.h
				val layout = source.b
				val context = layout.context
				val errorText = context.getString(NPFog.d(2070199303))
				// Spaces in the formatted texts become non-breaking spaces, so neither the
				// expected format nor the example date wraps across lines in the three-line error.
				val formatText = String.format(
					context.getString(NPFog.d(2070199301)),
					(payload as String).replace(' ', '\u00A0')
				)
				val exampleText = context.getString(NPFog.d(2070199300))
				val date = Date(com.google.android.material.datepicker.F_2.h().timeInMillis)
				layout.error = errorText + "\n" + formatText + "\n" +
						String.format(exampleText, source.d.format(date).replace(' ', '\u00A0'))
				source.a()
			}
			18 -> {
				source as IntentReceiver
				payload as Intent
				source.handleIntent(payload)
			}
			19 -> {
				payload as ResultCallback
				source as ResultProvider
				// Because onResult is inside the try, an exception thrown from it is also routed
				// to onError.
				try {
					payload.onResult(source.produce())
				}
				catch (e: Exception) {
					payload.onError(e)
				}
			}
			20 -> {
				source as StorageFragment
				val file = payload as File?
				source.lifecycleScope.launch {
					source.updateStoredFile(file)
				}
			}
			21 -> {
				source as MainActivity
				payload as MainBinding
				source.getString(NPFog.d(2070200283)).run {
					com.bumptech.glide.f.o(source, this, 0, source, 10).let {
						it.showBelow(
							payload.imageViewSource,
							yOffset = -android.support.v4.media.session.a_2.u(5)
						)
					}
				}
			}
			22 -> {
				source as OnceProvider
				payload as W3.b_2<Any?>
				// Only a first provide is accepted; any later one throws.
				if (source.state !== OnceProvider.UNINITIALIZED) {
					throw IllegalStateException("provide() can be called only once.")
				}
				// The callback is taken and cleared under the lock but invoked outside it. A
				// callback must have been set before this call, or the !! throws.
				val delegate = synchronized(source) {
					val callback = source.callback
					source.callback = null
					source.state = payload
					callback
				}
				delegate!!.onProvided(payload)
			}
			23 -> {
				source as SetHolder
				payload as W3.b_2<Any?>
				var value: Any? = payload
				synchronized(source) {
					// Before a set is provided, the payload itself is added to initialSet.
					// Afterwards, the payload's get() result is added to the provided set.
					val set = if (source.providedSet == null) {
						source.initialSet
					} else {
						val provided = source.providedSet
						value = payload.get()
						provided
					}
					(set as MutableSet<Any?>).add(value)
				}
			}
			24 -> {
				source as ThreadConfig
				// Priority and StrictMode policy apply to the current thread before the payload
				// runs on it. A null policy leaves the existing one in place.
				android.os.Process.setThreadPriority(source.priority)
				source.policy?.let { StrictMode.setThreadPolicy(it) }
				(payload as Runnable).run()
			}
			25 -> {
				source as Callable<*>
				payload as MultiTypeHandler
				// A failed call is routed to setException rather than thrown, so the sink always
				// receives one outcome.
				try {
					val result = source.call()
					(payload.delegate as ResultSink).setResult(result)
				}
				catch (e: Exception) {
					(payload.delegate as ResultSink).setException(e)
				}
			}
			27 -> {
				source as Runnable
				payload as ExecutionGate
				try {
					source.run()
				}
				finally {
					payload.onTaskFinished()
				}
			}
		}
}
