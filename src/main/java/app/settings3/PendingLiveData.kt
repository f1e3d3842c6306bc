package app.settings3

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.insets.LiveDataObserver
import app.editor.pendingDelivery
import java.util.concurrent.atomic.AtomicBoolean

open class PendingLiveData : LiveData<Any?> {

    val pending = AtomicBoolean(false)

    constructor() : super()

    constructor(value: Any?) : super(value)

    override fun observe(
        owner: LifecycleOwner,
        observer: Observer<in Any?>
    ) {
        val action = pendingDelivery(this, observer)
        super.observe(owner, LiveDataObserver(19, action))
    }

    /**
     * Public updates always mark the value as pending.
     */
    public override fun setValue(value: Any?) {
        dispatchValue(value, true)
    }

    /**
     * pending is set before the parent notifies observers, so they can read it while the value is
     * dispatched.
     */
    fun dispatchValue(value: Any?, flag: Boolean) {
        pending.set(flag)
        super.setValue(value)
    }
}
