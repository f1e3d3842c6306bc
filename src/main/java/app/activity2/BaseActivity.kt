/*
 * Base activity that sends key events through KeyEventDispatcher before the view hierarchy sees
 * them, attaches ReportFragment on creation, and sets its LifecycleRegistry to CREATED when the
 * platform saves instance state.
 */
package app.activity2

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import androidx.core.view.KeyEventDispatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ReportFragment

abstract class BaseActivity : Activity(), LifecycleOwner, KeyEventDispatcher.Component {
    @JvmField
    val savedStateRegistryController = LifecycleRegistry(this)
    
    /**
     * Lets KeyEventDispatcher fall back to the plain Activity dispatch without re-entering the
     * dispatchKeyEvent override below.
     */
    final override fun superDispatchKeyEvent(event: KeyEvent) = super.dispatchKeyEvent(event)

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val view = window.decorView
        
        // The platform dispatch runs only when neither KeyEventDispatcher call consumes the event.
        return KeyEventDispatcher.dispatchBeforeHierarchy(view, event) || KeyEventDispatcher.dispatchKeyEvent(this, view, this, event)
    }

    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        val view = window.decorView

        // Shortcuts get only the pre-hierarchy pass; if it does not consume the event, the
        // platform shortcut handling runs.
        return KeyEventDispatcher.dispatchBeforeHierarchy(view, event) || super.dispatchKeyShortcutEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so ReportFragment is attached to an already created activity.
        ReportFragment.injectIfNeededIn(this)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        // The state is marked CREATED before the platform saves state.
        savedStateRegistryController.currentState = Lifecycle.State.CREATED
        super.onSaveInstanceState(outState)
    }
}
