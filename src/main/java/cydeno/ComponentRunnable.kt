/*
 * Runs one of two actions on an activity, chosen by type: 0 invalidates the options menu, and any
 * other value calls ComponentActivity.f.
 */
package cydeno

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity

class ComponentRunnable(owner: AppCompatActivity, val type: Int) : Runnable {
    val owner: ComponentActivity = owner

    override fun run() {
        when (type) {
            0 -> owner.invalidateOptionsMenu()
            else -> {
                val c2 = owner
                // Only the two exact messages below are swallowed. Any other IllegalStateException
                // or NullPointerException, including one of the same type with different text, is
                // rethrown.
                try {
                    ComponentActivity.f(c2)
                } catch (e: IllegalStateException) {
                    if (e.message != "Can not perform this action after onSaveInstanceState") {
                        throw e
                    }
                } catch (e2: NullPointerException) {
                    if (e2.message != "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference") {
                        throw e2
                    }
                }
            }
        }
    }
}
