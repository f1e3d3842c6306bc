package app.oauth

/** A sign-in service linked to the account, as the account settings list it. */
class OAuthEntry(val kind: Int)
