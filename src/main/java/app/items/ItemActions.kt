package app.items

/**
 * The comments' sort order that a comments header row offers (ClickHandler 2 reads it as the sort
 * preference, the header delegate d_2.k as Preference<CommentsSortType>).
 */
typealias ItemActions = app.actions.ItemActions
