package app.comments4

/**
 * Who may read a title, by the API's "close_view" [code] (the ordinal equals the code): 1 logged-in
 * users, 2 to 4 only a downloaded copy, 5 users with the title in a bookmark folder. [restricted]
 * states show their own notice instead of the age-restriction one.
 */
enum class AccessState(val code: Int, val restricted: Boolean) {
    OPEN(0, false),
    AUTHORIZED(1, true),
    LICENSED(2, true),
    BLOCKED(3, true),
    REMOVED(4, true),
    BOOKMARKED(5, true)
}
