package app.model

/** The kind of review, saved by ordinal in the editor's arguments and sent by [key] (the API's type id). */
enum class ReviewType(val key: String) {
    FULL("review"),
    SHORT("impression")
}
