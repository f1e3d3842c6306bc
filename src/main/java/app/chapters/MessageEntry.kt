package app.chapters

/**
 * A message in place of the chapter list: [type] 1 for access notices, 2 for an empty list; the
 * text is the string resource [textRes], or [text] when textRes is null.
 */
data class MessageEntry(val type: Int, val textRes: Int?, val text: String?) : app.listing2.ListItem
