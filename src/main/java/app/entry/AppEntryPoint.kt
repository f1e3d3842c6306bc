package app.entry

/**
 * The view of the app component that code outside injection (Glide's module, the chapter cache
 * lookup) reaches through the application.
 */
interface AppEntryPoint
