package config

/** The flavor this build was made as. */
object Flavor {
    val mode: FlavorMode = FlavorMode.FULL
}
