/*
 * Feed entry for a user, compared by all four fields; score is nullable.
 */
package app.ui.feed

data class UserItem(val userId: Long, val name: String, val count: Int, val score: Long?) : FeedItem
