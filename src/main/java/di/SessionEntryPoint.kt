package di

/**
 * The view of the app component through which the User-Agent interceptor reaches the session.
 */
interface SessionEntryPoint
