/*
 * Each call builds a new object: kind 0 gives a LiveData holding false, and other kinds give an
 * alpha fade from 0 to 1 whose target is still null.
 */
package app.comments4

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import androidx.lifecycle.MutableLiveData

internal class StatusFactory(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (this.kind) {
        0 -> MutableLiveData(false)
        else -> ObjectAnimator.ofPropertyValuesHolder(
            null,
            PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f)
        )
    }

    companion object {
        val initialState = StatusFactory(0)
        val fadeInAnimator = StatusFactory(1)
    }
}
