/*
 * LiveData that wraps each observer through pendingDelivery and sets the pending flag before every
 * value change. setValue always sets it to true; dispatchValue lets the caller choose the flag.
 */
package app.settings3

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.insets.LiveDataObserver
import app.editor.pendingDelivery
import java.util.concurrent.atomic.AtomicBoolean

open class PendingLiveData<T> : LiveData<T> {

    val pending = AtomicBoolean(false)

    constructor() : super()

    constructor(value: T) : super(value)

    override fun observe(
        owner: LifecycleOwner,
        observer: Observer<in T>
    ) {
        val action = pendingDelivery(this, observer)
        super.observe(owner, LiveDataObserver(19, action))
    }

    public override fun setValue(value: T) {
        dispatchValue(value, true)
    }

    /**
     * LiveData later applies posted values through setValue on the main thread, so they also set
     * pending to true.
     */
    public override fun postValue(value: T) = super.postValue(value)

    fun dispatchValue(value: T, flag: Boolean) {
        pending.set(flag)
        super.setValue(value)
    }
}
