package config

/** The build flavors: CENSORED opens only titles of its own site and hides the premium entry. */
enum class FlavorMode {
    FULL,
    CENSORED,
}
