package app.auth

/**
 * The OAuth tokens of a session: the bearer token sent with requests, the token that renews it,
 * and the server's expires_in (seconds), kept as given.
 */
class AuthToken(val accessToken: String, val refreshToken: String?, val expiresAt: Long)
