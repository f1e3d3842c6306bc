package app.network

import M6.F_2
import M6.G_2
import P6.b0_2
import P6.d0_2

class DelegatingJob<T>(
    delegate: G_2<T>,
    stateFlow: d0_2<Float>
) : F_2<T> by delegate {

    /**
     * This is the same flow object, exposed as b0_2; F_2 calls go to the delegate.
     */
    val stateFlow: b0_2<Float> = stateFlow
}
