package callbacks

/**
 * Called when a bar's controls have finished appearing or disappearing.
 */
fun interface VisibilityCallback {
    operator fun invoke()
}
