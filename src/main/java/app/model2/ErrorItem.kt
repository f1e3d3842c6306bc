package app.model2

/** The last row of the title's info list when its next part failed to load: tapping it retries. */
object ErrorItem : ListItem
