package app.pages

/** A screen that takes events its host passes on to it. */
interface EventListener {
    fun onEvent(any: Any)
}
