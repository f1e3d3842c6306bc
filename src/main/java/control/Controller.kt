package control

/** Something with a lifecycle that can be switched on or off, reset and released. */
interface Controller {
    fun reset()
    fun destroy()
    fun release()
    fun configure(enabled: Boolean): Controller
}
