package app.feed.items

import ru.zenvavo.client.model.comment.Comment

/**
 * A comment row of the thread screen (CommentBindAction's REVIEW rows, DetailPanelBinding): type 2
 * is a pinned comment; expanded shows its whole text, which its expand button toggles.
 */
class ReviewItem(val type: Int, val comment: Comment) {
    var expanded = false
}
