package app.feed.items

/*
 * The row types that app.feed.delegates.ItemTypeMatcher tells apart (its kinds 0 to 8), written
 * from it and the row binders beside it. Three stand in the build under other names: the loading
 * row is ProgressItem (BindingAction 17 binds both), the centred message is CommentText
 * (BindingAction 19), the comment row on DetailPanelBinding is ReviewItem. The others carry no
 * data that a binder reads, and no list of the build makes them yet.
 */
typealias LoadingItem = ProgressItem
typealias CenteredTextItem = CommentText
typealias DetailPanelItem = ReviewItem

/** The comments' rules notice (ReviewDelegateBinder 0). */
class TextItem

/** The comments' "show all" button (ReviewDelegateBinder 1: refresh). */
class FlexButtonItem

/** The comments' header with its two buttons (LayoutInflaterFactory 2, RulesItemBinding). */
class RulesItem

/** The comments' settings button (ReviewDelegateBinder 2). */
class SingleButtonItem

/** The collapsed replies' button (ReviewDelegateBinder 3). */
class ButtonItem

/** The load-more button (ReviewDelegateBinder 4). */
class ProgressButtonItem
