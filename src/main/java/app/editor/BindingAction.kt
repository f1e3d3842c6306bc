package app.editor

import android.os.CancellationSignal
import android.view.View
import D9.BanClickListener
import app.html.spans.HtmlRenderer
import app.reader.branches.ItemActionFunction
import app.text.links.LinkTouchHandler
import app.ui.binding.ExpandableTextBinding
import app.ui.presenter.MediaViewCallbacks
import delegates.DelegateViewHolder
import kotlinx.coroutines.Job
import androidx.lifecycle.Observer
import app.settings3.PendingLiveData
import kotlin.jvm.internal.Ref

// animateHeight is in BindingActionPending.kt.

/** Sets up the expandable text item of an adapter delegate. */
fun bindExpandableText(renderer: HtmlRenderer, callbacks: MediaViewCallbacks): DelegateViewHolder.() -> Unit = {
    val views = binding as ExpandableTextBinding
    views.buttonExpand.setOnClickListener(BanClickListener(this, 9))
    views.text.setOnClickListener(BanClickListener(this, 10))
    views.text.movementMethod = LinkTouchHandler
    bind(ItemActionFunction(this, renderer, callbacks, 3))
}

/** Forwards a position together with the current value of [target] to [action]. */
fun positionCallback(action: (Any?, Int) -> Unit, target: Ref.ObjectRef<Any?>): (Int) -> Unit = { position ->
    action(target.element, position)
}

/** Delivers a value only once per pending flag. */
fun <T> pendingDelivery(liveData: PendingLiveData<T>, observer: Observer<in T>): (T) -> Unit = { value ->
    if (liveData.pending.compareAndSet(true, false)) {
        // compareAndSet clears the flag atomically. Of several concurrent deliveries, only one
        // reaches the observer until pending is set true again.
        observer.onChanged(value)
    }
}

/** Cancels the signal and the job when the caller is cancelled. */
fun cancellationHandler(cancellationSignal: CancellationSignal?, job: Job): (Throwable?) -> Unit = {
    cancellationSignal?.cancel()
    job.cancel(null)
}

/** Disables [view] while the value is true, updating only on changes. */
fun enabledUpdater(lastValue: Ref.ObjectRef<Boolean?>, view: View): (Boolean) -> Unit = { value ->
    if (lastValue.element != value) {
        // While lastValue holds null, any value counts as a change, so the first value is applied.
        // Repeated equal values never touch the view.
        view.isEnabled = !value
        lastValue.element = value
    }
}
