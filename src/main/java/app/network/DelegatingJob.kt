package app.network

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow

class DelegatingJob<T>(
    delegate: Deferred<T>,
    stateFlow: MutableStateFlow<Float>
) : Deferred<T> by delegate {

    /**
     * This is the same flow object, exposed as StateFlow; Deferred calls go to the delegate.
     */
    val stateFlow: StateFlow<Float> = stateFlow
}
