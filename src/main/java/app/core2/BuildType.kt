package app.core2

/**
 * The app's status as the server's "status" field names it, upper-cased; the checker starts at
 * [TESTING] until the server says otherwise.
 */
enum class BuildType {
    RELEASE,
    TESTING,
}
