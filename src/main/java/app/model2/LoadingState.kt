package app.model2

/** A list marker that stands in for content not loaded yet. */
enum class LoadingState {
    IDLE
}
