package app.ui.feed

/** An item of the FAQ list: a label, a category ([UserItem]) or an article ([VoteItem]). */
interface FeedItem
