package app.activity2

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import o0.M_2
import o0.Q_2
import o0.r_2
import o0.t_2
import Q.k_2
import t2.a_2

abstract class BaseActivity : Activity(), r_2, k_2 {
    @JvmField
    val savedStateRegistryController = t_2(this)
    
    /**
     * Goes straight to the platform dispatch and skips the override below.
     */
    final override fun c(event: KeyEvent) = super.dispatchKeyEvent(event)

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val view = window.decorView
        
        // The platform dispatch runs only when neither a_2 call consumes the event.
        return a_2.M(view, event) || a_2.N(this, view, this, event)
    }

    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        val view = window.decorView

        return a_2.M(view, event) || super.dispatchKeyShortcutEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        M_2.b
        Q_2.j(this)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        // g() runs before the platform saves state.
        savedStateRegistryController.g()
        super.onSaveInstanceState(outState)
    }
}
