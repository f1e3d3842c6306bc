package listeners

import java.io.Serializable

/** Receives coded events, with a payload, and failures. */
interface EventListener {
    fun onEvent(code: Int, payload: Serializable?)
    fun onFailure()
}
