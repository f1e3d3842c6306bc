package config

/** Build-wide settings of the main screen and the OAuth sign-in. */
object AppConfig {

    /** The reduced bottom menu (notifications and profile only) and the plain source icon. */
    const val minimalMode: Boolean = false

    /** The site that serves the OAuth authorization page. */
    const val domain: String = "front.example"

    const val clientId: String = "YOUR_CLIENT_ID"

    /** Where the authorization page sends the code back; OAuthClient sends the same value. */
    const val redirectUri: String = "app.example.oauth://type/callback"
}
