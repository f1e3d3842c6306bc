package app.ui.tabs

/**
 * The OAuth sign-in values the session keeps between opening the authorization page and the
 * redirect back.
 */
class AuthApi {
    /** The "state" sent with the authorization request and checked on the redirect; "" until drawn. */
    var state: String = ""
}
