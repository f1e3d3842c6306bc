package di

/**
 * The view of the app component that LibApp injects itself from.
 */
interface LibAppInjector
