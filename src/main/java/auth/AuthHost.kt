package auth

/** A screen that starts the OAuth sign-in: the authorization page opens in the browser. */
interface AuthHost {
    fun startOAuth()
}
