package app.feed.items

/** Message row of the feed list: the string resource textRes, or text when textRes is null. */
data class CommentText(val textRes: Int?, val text: String?)
