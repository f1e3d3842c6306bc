package app.ixlaria

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/**
 * While [busy] holds true (seen through [owner]'s lifecycle) this view is dimmed to [busyAlpha]
 * and takes no clicks; otherwise it is opaque and enabled.
 */
fun View.bindAlpha(busy: LiveData<Boolean>, owner: LifecycleOwner, busyAlpha: Float) {
    busy.observe(owner) { isBusy ->
        alpha = if (isBusy == true) busyAlpha else 1f
        isEnabled = isBusy != true
    }
}

/** Shows this view and fades it from [from] to [to]; [onEnd], if any, runs once the fade ends. */
fun View.transitionAlpha(from: Float, to: Float, onEnd: Runnable?) {
    alpha = from
    visibility = View.VISIBLE
    animate().alpha(to).withEndAction(onEnd ?: Runnable {}).start()
}
