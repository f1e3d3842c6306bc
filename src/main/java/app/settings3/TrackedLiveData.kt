/*
 * PendingLiveData that also keeps its own list of owner and observer pairs. removeObserver drops a
 * pair only when its owner is destroyed. This lets setValue register the kept pairs again, through
 * the pending wrapper, once LiveData has no observers left.
 */
package app.settings3

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

class TrackedLiveData<T>(value: T) : PendingLiveData<T>(value) {

    val observers = mutableListOf<Pair<LifecycleOwner, Observer<in T>>>()

    public override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        observers.add(owner to observer)
        super.observe(owner, observer)
    }

    public override fun removeObserver(observer: Observer<in T>) {
        val iterator = observers.iterator()
        while (iterator.hasNext()) {
            val o = iterator.next()
            if (o.second == observer && o.first.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                iterator.remove()
            }
        }
        super.removeObserver(observer)
    }

    public override fun setValue(value: T) {
        dispatchValue(value, true)
        // Re-attach the tracked observers once none are registered any more.
        if (!hasObservers()) {
            observers.forEach { super.observe(it.first, it.second) }
        }
    }

    /**
     * removeObservers goes through the overridden removeObserver, so pairs of live owners stay
     * tracked. The value is set with pending false.
     */
    fun removeObserversAndSet(value: T) {
        observers.forEach {
            removeObservers(it.first)
        }
        dispatchValue(value, false)
    }

}
