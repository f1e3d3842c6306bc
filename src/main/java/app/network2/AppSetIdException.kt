package app.network2

/** The app set ID store failed. */
class AppSetIdException(message: String) : Exception(message)
