package ui.account

import app.oauth.OAuthEntry

/** The account settings: the email, the linked sign-in services and whether the email is confirmed. */
data class OAuthInfo(val email: String?, val oauth: List<OAuthEntry>?, val confirmed: Boolean)
