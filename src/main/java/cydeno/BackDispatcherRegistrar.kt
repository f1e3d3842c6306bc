package cydeno

import android.window.OnBackInvokedDispatcher
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Waits for ON_CREATE to fetch the activity's back-invoked dispatcher; other events are ignored.
 */
class BackDispatcherRegistrar(val dispatcher: OnBackPressedDispatcher, owner: AppCompatActivity) : LifecycleEventObserver {
    val owner: ComponentActivity = owner

    override // androidx.lifecycle.LifecycleEventObserver
    fun onStateChanged(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {
        val obj = dispatcher
        val activity = owner
        if (event === Lifecycle.Event.ON_CREATE) {
            val invoker: OnBackInvokedDispatcher = activity.onBackInvokedDispatcher
            // The invoker is stored before the callback state is updated, so that update runs with
            // the dispatcher already in place.
            obj.setOnBackInvokedDispatcher(invoker)
        }
    }
}
