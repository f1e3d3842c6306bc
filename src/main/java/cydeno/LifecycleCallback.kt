/*
 * Observes an activity's lifecycle and, depending on index, reacts either to its stop or to its
 * destruction.
 */
package cydeno

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleCallback(owner: AppCompatActivity, val index: Int) : LifecycleEventObserver {
    val owner: ComponentActivity = owner

    override // androidx.lifecycle.LifecycleEventObserver
    fun onStateChanged(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {
        when (index) {
            // On stop, pending input events on the decor view are cancelled. peekDecorView returns
            // null when no decor view has been created yet, and then nothing happens.
            0 -> if (event === Lifecycle.Event.ON_STOP) {
                val c3 = owner
                val window = c3.getWindow()
                val decorView = if (window != null) window.peekDecorView() else null
                if (decorView != null) {
                    decorView.cancelPendingInputEvents()
                }
            }
            else -> {
                val c4 = owner
                if (event == Lifecycle.Event.ON_DESTROY) {
                    c4.c.a = null
                    // The s0().a() call is skipped when the activity is being destroyed for a
                    // configuration change such as rotation; the rest of this cleanup runs on
                    // every destroy.
                    if (!c4.isChangingConfigurations) {
                        c4.s0().a()
                    }
                    // The object held in g is removed from its activity's decor view both as a
                    // posted callback and as a draw listener.
                    val drawExecutor = c4.g
                    val e2 = drawExecutor.activity
                    e2.window.decorView.removeCallbacks(drawExecutor)
                    e2.window.decorView.viewTreeObserver.removeOnDrawListener(drawExecutor)
                }
            }
        }
    }
}
