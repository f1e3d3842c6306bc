package app.model

/** A review's evaluation of its title, sent and read back by [key] (the API's evaluation id). */
enum class Evaluation(val key: String) {
    POSITIVE("positive"),
    NEUTRAL("neutral"),
    NEGATIVE("negative")
}
