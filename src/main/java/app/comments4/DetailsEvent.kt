package app.comments4

/** Sent on the title page's event channel when its details can't be had: [NOT_FOUND] the server has no such title. */
enum class DetailsEvent {
    NOT_FOUND
}
