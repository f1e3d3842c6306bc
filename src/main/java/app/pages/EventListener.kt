package app.pages

/** A screen that takes events its host passes on to it. */
interface EventListener {
    fun onEvent(any: Any)

    /** An event its sender gave a type, as the review and favourite lists take their adds (1) and removals (3). */
    fun onEvent(type: Int, data: Any) {}
}
