package app.ui.delegates2

/** A callback whose behaviour [kind] selects; [receiver] and [arg] are what it acts on. */
class BoundLambda(val receiver: Any?, val kind: Int, val arg: Any?) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        when (kind) {
            // The title page's comments failed to load: the block falls back to its empty state.
            25 -> (arg as () -> Any?).invoke()
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
