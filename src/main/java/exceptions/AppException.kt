package exceptions

/** An app failure known by its [code]. */
class AppException(val code: Int) : RuntimeException("App error $code")
