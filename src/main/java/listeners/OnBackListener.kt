package listeners

/** Called when the user asks to go back (a toolbar's navigation button). */
fun interface OnBackListener {
    fun invoke()
}
