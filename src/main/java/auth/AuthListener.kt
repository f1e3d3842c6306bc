package auth

/** A screen that closes itself to let the user sign in. */
interface AuthListener {
    fun finishWithAuthResult()
}
