package app.insets

import androidx.lifecycle.Observer

/**
 * A LiveData observer that hands each value to [action]. [kind] is the number the callers tag the
 * observer with; what is done is the action's alone.
 */
class LiveDataObserver<T>(kind: Int = 0, private val action: (T) -> Any?) : Observer<T> {

    override fun onChanged(value: T) {
        action(value)
    }
}
