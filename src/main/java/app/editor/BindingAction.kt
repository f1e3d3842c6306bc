package app.editor

import android.animation.ValueAnimator
import android.os.CancellationSignal
import android.view.View
import D9.BanClickListener
import app.animation.ContentInterpolator
import app.html.spans.HtmlRenderer
import app.model2.HeightAnimatorListener
import app.reader.branches.ItemActionFunction
import app.text.links.LinkTouchHandler
import app.ui.binding.ExpandableTextBinding
import app.ui.presenter.MediaViewCallbacks
import delegates.DelegateViewHolder
import kotlinx.coroutines.Job
import androidx.lifecycle.Observer
import app.settings3.PendingLiveData
import kotlin.jvm.internal.Ref
import np.NPFog

/** Animates the text between its full height and at most four lines and updates the toggle label. */
fun animateHeight(holder: DelegateViewHolder, isExpanded: Boolean) {

    val binding = holder.binding as ExpandableTextBinding
    val maxLines = 4

    val lineHeight = binding.text.lineHeight
    val textView = binding.text
    // All lines times the spacing multiplier. For example, 10 lines of 40 px at 1.2 give 480 px.
    val fullHeight = (textView.lineSpacingMultiplier * (textView.lineCount * lineHeight).toFloat()).toInt()

    val collapsedLineHeight = textView.lineHeight
    val lineCount = textView.lineCount
    // Capped at four lines: 10 lines of 40 px at 1.0 collapse to 160 px. A 3-line text keeps 120
    // px, so its animation runs between equal heights.
    val collapsedHeight = (textView.lineSpacingMultiplier *
            (collapsedLineHeight * (if (lineCount > maxLines) maxLines else lineCount)).toFloat()).toInt()

    val context = holder.context
    val toggle = binding.buttonExpand
    val textId: Int

    // isExpanded is the target state: true grows from the collapsed to the full height, false
    // shrinks back. Each branch picks its own label.
    if (isExpanded) {

        val animator = ValueAnimator.ofInt(collapsedHeight, fullHeight)
        animator.addUpdateListener(HeightAnimatorListener(binding, 0))
        animator.interpolator = ContentInterpolator(0)
        animator.duration = 240L
        animator.start()
        textId = NPFog.d(2070200002)
    } else {

        val animator = ValueAnimator.ofInt(fullHeight, collapsedHeight)
        animator.addUpdateListener(HeightAnimatorListener(binding, 1))
        animator.interpolator = ContentInterpolator(0)
        animator.duration = 240L
        animator.start()
        textId = 2131952210
    }

    // The label changes at once, not when the 240 ms animation ends.
    toggle.text = context.getString(textId)
}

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
