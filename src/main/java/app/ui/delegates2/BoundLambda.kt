package app.ui.delegates2

/** A callback whose behaviour [kind] selects; [receiver] and [arg] are what it acts on (kind 25 takes an error; kinds 16 and 17, the home rows' set-up, exist in no file). */
class BoundLambda(val receiver: Any?, val kind: Int, val arg: Any?) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        when (kind) {
            // The title page's comments failed to load: the block falls back to its empty state.
            25 -> (arg as () -> Any?).invoke()
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
